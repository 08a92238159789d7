package com.selletia.nabzebazaar.fragment;

import android.view.View;
import android.widget.EditText;

/** The search box of the action view below API 8: filters the list by title. */
final class SearchButtonClickListener implements View.OnClickListener {

    private final PriceFragment fragment;
    private final EditText searchBox;

    SearchButtonClickListener(PriceFragment fragment, EditText searchBox) {
        this.fragment = fragment;
        this.searchBox = searchBox;
    }

    @Override
    public void onClick(View v) {
        fragment.filter = searchBox.getText().toString();
        fragment.reloadButton.performClick();
    }
}

package com.selletia.nabzebazaar.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a result opens its context menu (share, SMS, e-mail). */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    private final SearchActivity activity;

    ItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.showContextMenuForChild(view);
    }
}

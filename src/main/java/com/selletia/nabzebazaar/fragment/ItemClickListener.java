package com.selletia.nabzebazaar.fragment;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a price opens its context menu (share, SMS, e-mail). */
final class ItemClickListener implements AdapterView.OnItemClickListener {

    private final PriceFragment fragment;

    ItemClickListener(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.showContextMenuForChild(view);
    }
}

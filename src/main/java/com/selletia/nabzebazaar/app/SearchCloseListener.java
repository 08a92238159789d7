/*
 * Click listener that closes the `SearchActivity` it was created with, whichever view was clicked.
 */
package com.selletia.nabzebazaar.app;

import android.view.View;

final class SearchCloseListener implements View.OnClickListener {

    private final SearchActivity activity;

    SearchCloseListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

}

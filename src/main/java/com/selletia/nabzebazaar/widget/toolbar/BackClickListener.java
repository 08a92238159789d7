/*
 * Forwards a tap on the search view's back button to its SearchListener's onBack, and does nothing
 * while no listener is set.
 */
package com.selletia.nabzebazaar.widget.toolbar;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final SearchView searchView;

    BackClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View v) {
        if (searchView.listener != null) {
            searchView.listener.onBack();
        }
    }
}

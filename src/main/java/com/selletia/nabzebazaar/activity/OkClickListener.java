/*
 * Sets the search screen's no-internet bar to GONE; ConnectivityReceiver shows it again on the
 * next offline broadcast.
 */
package com.selletia.nabzebazaar.activity;

import android.view.View;

/** Hides the "internet connection required" bar. */
final class OkClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    OkClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.layoutNoInternetFloat.setVisibility(View.GONE);
    }
}

/*
 * Hides the fragment's floating no-connection bar; ConnectivityReceiver shows it again on its next
 * offline broadcast.
 */
package com.selletia.nabzebazaar.fragment;

import android.view.View;

/** Hides the "internet connection required" bar. */
final class OkClickListener implements View.OnClickListener {

    private final PriceFragment fragment;

    OkClickListener(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.noInternetFloatLayout.setVisibility(View.GONE);
    }
}

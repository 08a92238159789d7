package com.selletia.nabzebazaar.fragment;

import android.view.View;

/** Retry from the error panel: the same load as the retry button. */
final class ReloadErrorClickListener implements View.OnClickListener {

    private final PriceFragment fragment;

    ReloadErrorClickListener(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reloadButton.performClick();
    }
}

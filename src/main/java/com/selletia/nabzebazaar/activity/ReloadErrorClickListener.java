package com.selletia.nabzebazaar.activity;

import android.view.View;

/** Retry from the error panel: the same load as the retry button. */
final class ReloadErrorClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    ReloadErrorClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.btnReload.performClick();
    }
}

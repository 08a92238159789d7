/*
 * Opens the feedback page from the fragment, using the intent that Pages.feedback builds for the
 * fragment's current activity.
 */
package com.selletia.nabzebazaar.fragment;

import android.view.View;

/** "Report a problem": the feedback page. */
final class FeedbackClickListener implements View.OnClickListener {

    private final PriceFragment fragment;

    FeedbackClickListener(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(com.selletia.nabzebazaar.activity.Pages.feedback(fragment.getActivity()));
    }
}

/*
 * Starts the intent from Pages.feedback, which opens BrowseActivity on the feedback page, from the
 * search screen.
 */
package com.selletia.nabzebazaar.activity;

import android.view.View;

/** "Report a problem": the feedback page. */
final class FeedbackClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    FeedbackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(Pages.feedback(activity));
    }
}

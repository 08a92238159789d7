/*
 * Starts the intent from Pages.feedback, which opens BrowseActivity on the feedback page, from the
 * update screen.
 */
package com.selletia.nabzebazaar.activity;

import android.view.View;

/** "Contact us": the feedback page. */
final class ContactClickListener implements View.OnClickListener {

    private final UpdateActivity activity;

    ContactClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(Pages.feedback(activity));
    }
}

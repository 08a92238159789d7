/*
 * On a tap, passes the UpdateActivity's googlePlayUrl, read at click time, and the Play Store
 * package name to IntentFactory.viewIntent, then starts the resulting intent.
 */
package com.selletia.nabzebazaar.activity;

import android.view.View;

import com.selletia.nabzebazaar.data.IntentFactory;

/** Opens the update's page in Google Play. */
final class GooglePlayClickListener implements View.OnClickListener {

    private final UpdateActivity activity;

    GooglePlayClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(IntentFactory.viewIntent(activity.googlePlayUrl, "com.android.vending"));
    }
}

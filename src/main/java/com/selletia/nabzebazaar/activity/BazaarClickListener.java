/*
 * On a tap, passes the UpdateActivity's bazaarUrl, read at click time, and the store's package
 * name to IntentFactory.viewIntent, then starts the resulting intent.
 */
package com.selletia.nabzebazaar.activity;

import android.view.View;

import com.selletia.nabzebazaar.data.IntentFactory;

/** Opens the update's page in Bazaar. */
final class BazaarClickListener implements View.OnClickListener {

    private final UpdateActivity activity;

    BazaarClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(IntentFactory.viewIntent(activity.bazaarUrl, "com.farsitel.bazaar"));
    }
}

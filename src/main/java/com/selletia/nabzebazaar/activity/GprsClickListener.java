/*
 * On a tap, starts the system settings screen named by Settings.ACTION_DATA_ROAMING_SETTINGS,
 * launched from the search activity.
 */
package com.selletia.nabzebazaar.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Opens the mobile data settings. */
final class GprsClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    GprsClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }
}

package com.selletia.nabzebazaar.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Opens the Wi-Fi settings (an app may no longer switch Wi-Fi on itself). */
final class WifiClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    WifiClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}

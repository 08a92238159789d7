package com.selletia.nabzebazaar.fragment;

import android.view.View;

/** Opens the Wi-Fi settings (an app may no longer switch Wi-Fi on itself). */
final class WifiClickListener implements View.OnClickListener {

    private final PriceFragment fragment;

    WifiClickListener(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }
}

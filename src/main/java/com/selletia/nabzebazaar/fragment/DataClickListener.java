/*
 * Opens the system data roaming settings screen from the fragment when the bound view is tapped,
 * leaving the user to change the setting there.
 */
package com.selletia.nabzebazaar.fragment;

import android.view.View;

/** Opens the mobile data settings. */
final class DataClickListener implements View.OnClickListener {

    private final PriceFragment fragment;

    DataClickListener(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new android.content.Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
    }
}

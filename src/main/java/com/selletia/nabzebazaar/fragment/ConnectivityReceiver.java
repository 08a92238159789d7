package com.selletia.nabzebazaar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Connectivity changes (the system also hands the current state over on registration): offline,
 * the "connection required" bar shows; online, it hides and the list loads if it has not yet.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    private final PriceFragment fragment;

    ConnectivityReceiver(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.reloadButton == null) {
            return;
        }
        if (!ReloadClickListener.isOnline(context)) {
            fragment.noInternetFloatLayout.setVisibility(View.VISIBLE);
            return;
        }
        fragment.noInternetFloatLayout.setVisibility(View.GONE);
        if (fragment.items == null && fragment.messageLayout.getVisibility() != View.VISIBLE) {
            fragment.reloadButton.performClick();
        }
    }
}

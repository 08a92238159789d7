package com.selletia.nabzebazaar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Connectivity changes (the system also hands the current state over on registration): offline,
 * the "connection required" bar shows; online, it hides and the list loads if it has not yet.
 */
final class ConnectivityReceiver extends BroadcastReceiver {

    private final SearchActivity activity;

    ConnectivityReceiver(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ReloadClickListener.isOnline(context)) {
            activity.layoutNoInternetFloat.setVisibility(View.VISIBLE);
            return;
        }
        activity.layoutNoInternetFloat.setVisibility(View.GONE);
        if (activity.items == null && activity.layoutMessage.getVisibility() != View.VISIBLE) {
            activity.btnReload.performClick();
        }
    }
}

package com.selletia.nabzebazaar.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GcmReceiver extends GCMBroadcastReceiver {
    // Name of the service that handles incoming messages.
    @Override
    protected final String getGCMIntentServiceClassName(Context context) {
        // This literal must match GcmService's full class name, because renaming the class won't
        // update it.
        return "com.selletia.nabzebazaar.gcm.GcmService";
    }
}

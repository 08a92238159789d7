package com.selletia.nabzebazaar.gcm;

import android.content.Context;

public class GcmReceiver extends com.google.android.a.b_2 {
    // Name of the service that handles incoming messages.
    @Override
    protected final String a(Context context) {
        // This literal must match GcmService's full class name, because renaming the class won't
        // update it.
        return "com.selletia.nabzebazaar.gcm.GcmService";
    }
}

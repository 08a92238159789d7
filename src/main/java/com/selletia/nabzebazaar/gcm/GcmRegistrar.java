package com.selletia.nabzebazaar.gcm;

import android.content.Context;

import com.selletia.nabzebazaar.fcm.FcmInstanceIDListenerService;

/**
 * Registers the legacy GCM id with the server the same way the FCM token is: it is kept in the
 * "gcm_id" setting and sent with the device details.
 */
final class GcmRegistrar {

    private GcmRegistrar() {
    }

    static void register(Context context, String registrationId) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("gcm_id", registrationId).commit();
        FcmInstanceIDListenerService.registerDevice();
    }

    static void unregister(Context context) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().remove("gcm_id").commit();
    }
}

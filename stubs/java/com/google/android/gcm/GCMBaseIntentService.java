// Stand-in for the old GCM client's GCMBaseIntentService (not served): an IntentService that hands a delivered intent to the app's callbacks. No push service is
// reached: intents come only from GcmReceiver or a test.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    /** Called with the new registration id. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** Called when the device was unregistered. */
    protected abstract void onUnregistered(Context context);

    /** Called with a message. */
    protected abstract void onMessage(Intent intent);

    /** Called on a recoverable error; true means retry. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                onRegistered(this, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(this);
            } else if (error != null) {
                onRecoverableError(this, error);
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(intent);
        }
    }
}

// Stand-in for the old GCM client's GCMBaseIntentService (obfuscated com.google.android.a.a_2):
// an IntentService that hands a delivered intent to the app's callbacks. No push service is
// reached: intents come only from GcmReceiver or a test.
package com.google.android.a;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class a_2 extends IntentService {

    private final String[] senderIds;

    protected a_2(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    /** Called with the new registration id. */
    protected abstract void b(Context context, String registrationId);

    /** Called when the device was unregistered. */
    protected abstract void a(Context context);

    /** Called with a message. */
    protected abstract void a(Intent intent);

    /** Called on a recoverable error; true means retry. */
    protected boolean a(Context context, String errorId) {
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
                b(this, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                a((Context) this);
            } else if (error != null) {
                a(this, error);
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            a(intent);
        }
    }
}

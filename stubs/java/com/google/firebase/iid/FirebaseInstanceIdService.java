// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService: a plain Service whose
// onTokenRefresh the app overrides; no push service is reached.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Starts a token sync (obfuscated name); the stand-in has nothing to sync with. */
    public static void a(Context context) {
    }

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

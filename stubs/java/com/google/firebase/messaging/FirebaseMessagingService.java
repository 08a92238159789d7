// Stand-in for com.google.firebase.messaging.FirebaseMessagingService: a plain Service whose
// onMessageReceived the app overrides; nothing delivers messages but a test's own call.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Gives the system access to the app's Authenticator, creating a new one on each bind and
 * returning its binder.
 */
package com.selletia.nabzebazaar.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        Authenticator authenticator = new Authenticator(this);
        return authenticator.getIBinder();
    }
}

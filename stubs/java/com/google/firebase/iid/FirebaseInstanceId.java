// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId). No push service
// is reached: there is no token record until a test gives one with setToken.
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    /** The app this instance belongs to (obfuscated field name). */
    public final FirebaseApp a;
    private r token;

    private FirebaseInstanceId(FirebaseApp app) {
        this.a = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(new FirebaseApp(null));
        }
        return instance;
    }

    /** Sets the app context and the current token (null for none); for tests. */
    public static synchronized void setToken(android.content.Context context, String value) {
        instance = new FirebaseInstanceId(new FirebaseApp(context));
        instance.token = value == null ? null : new r(value, i.c);
    }

    /** The stored token record, or null when there is none (obfuscated getToken record). */
    public r b() {
        return token;
    }
}

// Stand-in for Firebase's app object (com.google.firebase.FirebaseApp); only the member the app
// calls: a() gives the application context (obfuscated name of getApplicationContext).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private final Context context;

    public FirebaseApp(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }
}

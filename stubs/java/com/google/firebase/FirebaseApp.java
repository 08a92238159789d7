// Stand-in for Firebase's app object (com.google.firebase.FirebaseApp); only the member the app
// calls: getApplicationContext.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private final Context context;

    public FirebaseApp(Context context) {
        this.context = context;
    }

    public Context getApplicationContext() {
        return context;
    }
}

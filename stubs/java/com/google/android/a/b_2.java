// Stand-in for the old GCM client's GCMBroadcastReceiver (obfuscated com.google.android.a.b_2):
// passes each GCM intent on to the service that a(Context) names.
package com.google.android.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class b_2 extends BroadcastReceiver {

    /** Full class name of the service that handles the intents. */
    protected String a(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context.getPackageName(), a(context)));
        context.startService(service);
    }
}

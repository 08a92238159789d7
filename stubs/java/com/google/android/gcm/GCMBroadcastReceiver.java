// Stand-in for the old GCM client's GCMBroadcastReceiver (not served): passes each GCM intent on
// to the service that getGCMIntentServiceClassName names.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    /** Full class name of the service that handles the intents. */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context.getPackageName(), getGCMIntentServiceClassName(context)));
        context.startService(service);
    }
}

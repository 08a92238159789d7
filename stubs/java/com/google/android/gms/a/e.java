// Stand-in for the obfuscated Google Analytics class (GoogleAnalytics); makes local trackers, sends nothing.
package com.google.android.gms.a;

import android.content.Context;

public class e {

    private static e instance;
    private static final a_2 SETUP = new a_2();

    private i defaultTracker;

    private e() {
    }

    /** getInstance(context) */
    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** The object of the no-arg setup call; does nothing. */
    public static a_2 c() {
        return SETUP;
    }

    /** newTracker(trackingId) */
    public i a(String trackingId) {
        return new i();
    }

    /** The default tracker (one per process). */
    public synchronized i b() {
        if (defaultTracker == null) {
            defaultTracker = new i();
        }
        return defaultTracker;
    }

    public static final class a_2 {
        public void a() {
        }
    }
}

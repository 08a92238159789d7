// Stand-in for Google Analytics' GoogleAnalytics (not served); makes local trackers, sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private static final a_2 SETUP = new a_2();

    private Tracker defaultTracker;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The object of the no-arg setup call; does nothing. */
    public static a_2 c() {
        return SETUP;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /** The default tracker (one per process). */
    public synchronized Tracker getDefaultTracker() {
        if (defaultTracker == null) {
            defaultTracker = new Tracker();
        }
        return defaultTracker;
    }

    public static final class a_2 {
        public void a() {
        }
    }
}

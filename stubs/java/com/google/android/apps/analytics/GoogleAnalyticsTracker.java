package com.google.android.apps.analytics;

/**
 * Stand-in for the older analytics tracker (GoogleAnalyticsTracker, not served): keeps the last
 * event in memory.
 */
public final class GoogleAnalyticsTracker {

    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
    /** category, action, label of the last event */
    public static String[] last;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String category, String action, String label, int value) {
        last = new String[]{category, action, label};
    }
}

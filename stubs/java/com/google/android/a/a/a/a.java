package com.google.android.a.a.a;

/**
 * Stand-in for the older analytics tracker (obfuscated name; the old tracker's trackEvent): keeps
 * the last event in memory.
 */
public final class a {

    private static final a INSTANCE = new a();
    /** category, action, label of the last event */
    public static String[] last;

    public static a a() {
        return INSTANCE;
    }

    public void a(String category, String action, String label, int value) {
        last = new String[]{category, action, label};
    }
}

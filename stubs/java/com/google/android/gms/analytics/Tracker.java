// Stand-in for Google Analytics' Tracker (not served); keeps the last hit in memory, sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<String, String>();

    /** The last hit given to send, merged with the values set by set. */
    public volatile Map<String, String> lastHit;

    Tracker() {
    }

    /** e.g. "&cd" = screen name. */
    public synchronized void set(String key, String value) {
        params.put(key, value);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(params);
        if (hit != null) {
            merged.putAll(hit);
        }
        lastHit = merged;
    }
}

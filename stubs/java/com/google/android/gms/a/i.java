// Stand-in for the obfuscated Google Analytics class (Tracker); keeps the last hit in memory, sends nothing.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class i {

    private final Map<String, String> params = new HashMap<String, String>();

    /** The last hit given to a(Map), merged with the values set by a(String, String). */
    public volatile Map<String, String> lastHit;

    i() {
    }

    /** set(key, value), e.g. "&cd" = screen name. */
    public synchronized void a(String key, String value) {
        params.put(key, value);
    }

    /** send(hit) */
    public synchronized void a(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(params);
        if (hit != null) {
            merged.putAll(hit);
        }
        lastHit = merged;
    }
}

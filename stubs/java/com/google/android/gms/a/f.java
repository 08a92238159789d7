// Stand-in for the obfuscated Google Analytics class (HitBuilders): a_2 = EventBuilder, d = ScreenViewBuilder.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class f {

    private f() {
    }

    /** EventBuilder */
    public static class a_2 {
        private final Map<String, String> hit = new HashMap<String, String>();

        public a_2() {
            hit.put("&t", "event");
        }

        /** setCategory */
        public a_2 a(String category) {
            hit.put("&ec", category);
            return this;
        }

        /** setAction */
        public a_2 b(String action) {
            hit.put("&ea", action);
            return this;
        }

        /** setLabel */
        public a_2 c(String label) {
            hit.put("&el", label);
            return this;
        }

        /** build() */
        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }

    /** ScreenViewBuilder */
    public static class d {
        public d() {
        }

        /** build() */
        public Map<String, String> a() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}

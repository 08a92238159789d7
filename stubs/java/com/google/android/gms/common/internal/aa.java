// Stand-in for the obfuscated Google Play services Preconditions class (common.internal).
package com.google.android.gms.common.internal;

public final class aa {

    private aa() {
    }

    /** checkNotNull(reference, message) */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** checkState(expression, message) */
    public static void b(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}

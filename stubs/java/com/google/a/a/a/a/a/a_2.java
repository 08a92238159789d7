// Stand-in for the obfuscated D8 desugar runtime class
// com.google.devtools.build.android.desugar.runtime.ThrowableExtension (com.google.a.a.a.a.a.a_2):
// a(Throwable) is printStackTrace(Throwable).
package com.google.a.a.a.a.a;

public final class a_2 {

    private a_2() {
    }

    public static void a(Throwable throwable) {
        throwable.printStackTrace();
    }
}

// Stand-in for the obfuscated image-loader class (Picasso's Utils); helper for handing requests on
// to Picasso 2.5.2.
package com.b.b;

import android.os.Looper;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

public final class af {

    private af() {
    }

    /** checkNotMain() */
    public static void a() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Method call should not happen from the main thread.");
        }
    }

    /** createKey(request, builder) */
    public static String a(x request, StringBuilder builder) {
        builder.append(request.url).append('\n');
        return builder.toString();
    }

    /** A real Picasso RequestCreator for the url with the given policy bits and tag. */
    static RequestCreator creator(u picasso, String url, int memoryPolicy, int networkPolicy, Object tag) {
        RequestCreator creator = picasso.picasso.load(url);
        for (MemoryPolicy policy : MemoryPolicy.values()) {
            if ((memoryPolicy & (1 << policy.ordinal())) != 0) {
                creator.memoryPolicy(policy);
            }
        }
        for (NetworkPolicy policy : NetworkPolicy.values()) {
            if ((networkPolicy & (1 << policy.ordinal())) != 0) {
                creator.networkPolicy(policy);
            }
        }
        if (tag != null) {
            creator.tag(tag);
        }
        return creator;
    }
}

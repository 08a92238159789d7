// Stand-in for the obfuscated image-loader class (Picasso's Utils); helper for handing requests on
// to Picasso 2.5.2.
package com.b.b;

import android.os.Looper;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

public final class Utils {

    private Utils() {
    }

    public static void checkNotMain() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Method call should not happen from the main thread.");
        }
    }

    public static String createKey(Request request, StringBuilder builder) {
        builder.append(request.url).append('\n');
        return builder.toString();
    }

    /** A real Picasso RequestCreator for the url with the given policy bits and tag. */
    static com.squareup.picasso.RequestCreator creator(Picasso picasso, String url, int memoryPolicy, int networkPolicy, Object tag) {
        com.squareup.picasso.RequestCreator creator = picasso.picasso.load(url);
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

// Stand-in for the obfuscated image-loader class (Picasso's BitmapHunter); fetches synchronously
// with Picasso 2.5.2's load(url).get().
package com.b.b;

import android.graphics.Bitmap;

import java.io.IOException;

public final class c_2 {

    private final l action;

    private c_2(l action) {
        this.action = action;
    }

    /** forRequest(picasso, dispatcher, cache, stats, action); cache and stats are not used. */
    public static c_2 a(u picasso, i dispatcher, Object cache, Object stats, l action) {
        return new c_2(action);
    }

    /** hunt(): the bitmap, or null. Must not run on the main thread. */
    public Bitmap a() throws IOException {
        return af.creator(action.picasso, action.request.url, action.memoryPolicy,
                action.networkPolicy, action.tag).get();
    }
}

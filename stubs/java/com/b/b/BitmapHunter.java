// Stand-in for the obfuscated image-loader class (Picasso's BitmapHunter); fetches synchronously
// with Picasso 2.5.2's load(url).get().
package com.b.b;

import android.graphics.Bitmap;

import java.io.IOException;

public final class BitmapHunter {

    private final GetAction action;

    private BitmapHunter(GetAction action) {
        this.action = action;
    }

    /** cache and stats are not used. */
    public static BitmapHunter forRequest(Picasso picasso, Dispatcher dispatcher, Object cache, Object stats, GetAction action) {
        return new BitmapHunter(action);
    }

    /** The bitmap, or null. Must not run on the main thread. */
    public Bitmap hunt() throws IOException {
        return Utils.creator(action.picasso, action.request.url, action.memoryPolicy,
                action.networkPolicy, action.tag).get();
    }
}

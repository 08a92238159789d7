// Stand-in for the obfuscated image-loader class (Picasso's RequestCreator); hands the work on to Picasso 2.5.2.
package com.b.b;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;

public class y {

    /** The owning Picasso. */
    public final u a;
    /** Request.Builder: holds the url. */
    public final x.a b;
    /** Cached load: when false, into() skips the memory and network (disk) caches. */
    public boolean c;
    /** Deferred (fit); never set by this stand-in. */
    public boolean d_3;
    /** Memory policy bits (MemoryPolicy: NO_CACHE 1, NO_STORE 2). */
    public int e_3;
    /** Network policy bits (NetworkPolicy: NO_CACHE 1, NO_STORE 2, OFFLINE 4). */
    public int f;
    /** Tag. */
    public Object g;

    y(u picasso, String url) {
        this.a = picasso;
        this.b = new x.a(url);
    }

    /** createRequest(started). */
    public x a(long started) {
        return new x(b.url);
    }

    /** into(target, callback); callback may be null. */
    public void a(ImageView target, final Callback callback) {
        int memoryPolicy = e_3;
        int networkPolicy = f;
        if (!c) {
            memoryPolicy |= 1 << MemoryPolicy.NO_CACHE.ordinal() | 1 << MemoryPolicy.NO_STORE.ordinal();
            networkPolicy |= 1 << NetworkPolicy.NO_CACHE.ordinal();
        }
        RequestCreator creator = af.creator(a, b.url, memoryPolicy, networkPolicy, g);
        if (!b.a()) {
            // Picasso cancels any request for the view and clears it; it calls no callback, so the
            // error callback is called here.
            creator.into(target);
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        creator.into(target, callback);
    }
}

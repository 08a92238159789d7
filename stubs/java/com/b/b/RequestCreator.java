// Stand-in for the obfuscated image-loader class (Picasso's RequestCreator); hands the work on to Picasso 2.5.2.
package com.b.b;

import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

public class RequestCreator {

    /** The owning Picasso. */
    public final Picasso picasso;
    /** Request.Builder: holds the url. */
    public final Request.Builder data;
    /** Cached load: when false, into() skips the memory and network (disk) caches. */
    public boolean useCache;
    /** Deferred (fit); never set by this stand-in. */
    public boolean deferred;
    /** Memory policy bits (MemoryPolicy: NO_CACHE 1, NO_STORE 2). */
    public int memoryPolicy;
    /** Network policy bits (NetworkPolicy: NO_CACHE 1, NO_STORE 2, OFFLINE 4). */
    public int networkPolicy;
    /** Tag. */
    public Object tag;

    RequestCreator(Picasso picasso, String url) {
        this.picasso = picasso;
        this.data = new Request.Builder(url);
    }

    public Request createRequest(long started) {
        return new Request(data.url);
    }

    /** callback may be null. */
    public void into(ImageView target, final Callback callback) {
        int memoryPolicy = this.memoryPolicy;
        int networkPolicy = this.networkPolicy;
        if (!useCache) {
            memoryPolicy |= 1 << MemoryPolicy.NO_CACHE.ordinal() | 1 << MemoryPolicy.NO_STORE.ordinal();
            networkPolicy |= 1 << NetworkPolicy.NO_CACHE.ordinal();
        }
        com.squareup.picasso.RequestCreator creator = Utils.creator(picasso, data.url, memoryPolicy, networkPolicy, tag);
        if (!data.hasImage()) {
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

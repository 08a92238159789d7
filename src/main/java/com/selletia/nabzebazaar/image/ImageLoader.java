/*
 * Wraps one shared Picasso instance for asynchronous loads into ImageView targets and for a
 * blocking bitmap fetch. The instance is created lazily from the application object with logging
 * off. All three load variants funnel into loadImage and differ only in the noCache flag and the
 * callback. loadBitmap builds the request by hand from a RequestCreator, runs it on the calling
 * thread and returns the Bitmap directly. PauseOnScrollListener reads the picasso field to reach
 * its dispatcher.
 */
package com.selletia.nabzebazaar.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.b.BitmapHunter;
import com.b.b.GetAction;
import com.b.b.Picasso;
import com.b.b.Request;
import com.b.b.RequestCreator;
import com.b.b.Utils;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.squareup.picasso.Callback;

import java.io.IOException;

public final class ImageLoader {

    private static ImageLoader instance;
    final Picasso picasso;

    private ImageLoader() {
        // Picasso gets the application instance, so the loader never holds an activity context.
        picasso = Picasso.with(NabzeBazaarApp.getInstance());
    	picasso.loggingEnabled = false;
    }

    public static ImageLoader getInstance() {
        // Created on the first call; every later call returns the same object and the same
        // Picasso.
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public final void load(final String url, final ImageView target) {
        loadImage(url, target, false, null);
    }

    public final void load(final String url, final ImageView target, final Callback callback) {
        loadImage(url, target, false, callback);
    }

    public final void loadWithoutCache(final String url, final ImageView target) {
        // noCache true only skips setting useCache; it does not clear any cache.
        loadImage(url, target, true, null);
    }

    /**
     * A null or empty url goes through picasso.load() with no argument. noCache only decides whether
     * useCache is set on the creator before loading. callback may be null.
     */
    public final void loadImage(final String url, final ImageView target,
                                final boolean noCache, final Callback callback) {
        if (url == null || url.equals("")) {
            if (noCache) {
                picasso.load().into(target, callback);
            } else {
                RequestCreator creator = picasso.load();
                creator.useCache = true;
                creator.into(target, callback);
            }
        } else {
        	if (noCache) {
                picasso.load(url).into(target, callback);
            } else {
                RequestCreator creator = picasso.load(url);
                creator.useCache = true;
                creator.into(target, callback);
            }
        }
    }

    // Loads the bitmap synchronously on the calling thread
    public final Bitmap loadBitmap(String url) {
        // Returns null for a null or empty url, when creator.data.hasImage() is false, or after an
        // IOException. It throws IllegalStateException when deferred is set.
        if (url != null && !url.equals("")) {
            try {
                RequestCreator creator = picasso.load(url);
                // The start time is taken before the checks and stamped into the request by
                // createRequest.
                long started = System.nanoTime();
                Utils.checkNotMain();
                if (creator.deferred) {
                    throw new IllegalStateException("Fit cannot be used with get.");
                }
                if (!creator.data.hasImage()) {
                    return null;
                }
                Request request = creator.createRequest(started);
                // The key is derived from the finished request, and GetAction bundles it with the
                // creator's policies and tag for the hunter.
                String key = Utils.createKey(request, new StringBuilder());
                GetAction action = new GetAction(creator.picasso, request, creator.memoryPolicy, creator.networkPolicy, creator.tag, key);
                // hunt() runs on this thread using the shared dispatcher, cache and stats, and
                // returns the decoded Bitmap or throws IOException, which is caught below.
                return BitmapHunter.forRequest(creator.picasso, creator.picasso.dispatcher, creator.picasso.cache, creator.picasso.stats, action).hunt();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

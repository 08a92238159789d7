package com.selletia.nabzebazaar.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.b.af;
import com.b.b.c_2;
import com.b.b.l;
import com.b.b.u;
import com.b.b.x;
import com.b.b.y;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.squareup.picasso.Callback;

import java.io.IOException;

/**
 * Process-wide holder of the picasso field, created lazily by getInstance.
 */
public final class ImageLoader {

    private static ImageLoader instance;
    final u picasso;

    private ImageLoader() {
        picasso = u.a(NabzeBazaarApp.getInstance());
    	picasso.m = false;
    }

    public static ImageLoader getInstance() {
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
        loadImage(url, target, true, null);
    }

    /**
     * A null or empty url goes through picasso.a() with no argument. noCache only decides whether
     * c is set on the creator before loading. callback may be null.
     */
    public final void loadImage(final String url, final ImageView target,
                                final boolean noCache, final Callback callback) {
        if (url == null || url.equals("")) {
            if (noCache) {
                picasso.a().a(target, callback);
            } else {
                y creator = picasso.a();
                creator.c = true;
                creator.a(target, callback);
            }
        } else {
        	if (noCache) {
                picasso.a(url).a(target, callback);
            } else {
                y creator = picasso.a(url);
                creator.c = true;
                creator.a(target, callback);
            }
        }
    }

    // Loads the bitmap synchronously on the calling thread
    public final Bitmap loadBitmap(String url) {
        // Returns null for a null or empty url, when creator.b.a() is false, or after an
        // IOException. It throws IllegalStateException when d_3 is set.
        if (url != null && !url.equals("")) {
            try {
                y creator = picasso.a(url);
                long started = System.nanoTime();
                af.a();
                if (creator.d_3) {
                    throw new IllegalStateException("Fit cannot be used with get.");
                }
                if (!creator.b.a()) {
                    return null;
                }
                x request = creator.a(started);
                // The key must be built from the finished request, because the action takes it as
                // its last argument.
                String key = af.a(request, new StringBuilder());
                l action = new l(creator.a, request, creator.e_3, creator.f, creator.g, key);
                return c_2.a(creator.a, creator.a.f_3, creator.a.g, creator.a.h, action).a();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}

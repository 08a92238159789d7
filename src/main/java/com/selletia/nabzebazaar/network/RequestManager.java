package com.selletia.nabzebazaar.network;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.selletia.nabzebazaar.request.BaseRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's request queue. Each request is tagged with its BaseRequest's hash code, which callers
 * keep to cancel it later. Answers are delivered on the main thread.
 */
public final class RequestManager {

    private static RequestManager instance;
    private final RequestQueue queue;

    private RequestManager(final Context context) {
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
    }

    public static void initialize(final Context context) {
        destroy();
        instance = new RequestManager(context);
    }

    public static void destroy() {
        if (instance != null) {
            instance.queue.stop();
            instance = null;
        }
    }

    public static RequestManager getInstance() {
        return instance;
    }

    public void addRequest(final BaseRequest<?> request) {
        Request<?> libraryRequest = request.createRequest().getListener();
        libraryRequest.setTag(Integer.valueOf(request.hashCode()));
        queue.add(libraryRequest);
    }

    /** Cancels every pending request whose tag is in the list; a cancelled one calls back nothing. */
    public void cancelAll(final ArrayList<Object> tags) {
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tags.contains(request.getTag());
            }
        });
    }

    Cache getCache() {
        return queue.getCache();
    }
}

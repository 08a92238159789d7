// Stand-in for the obfuscated image-loader class (Picasso's Picasso); hands the work on to Picasso 2.5.2.
package com.b.b;

import android.content.Context;

public class Picasso {

    private static volatile Picasso singleton;

    /** The real Picasso that does the work. */
    final com.squareup.picasso.Picasso picasso;

    /** Logging flag; passed to Picasso's setLoggingEnabled whenever a request is made. */
    public boolean loggingEnabled;

    /** Dispatcher: owns the handler for pause/resume messages. */
    public final Dispatcher dispatcher;

    /** Memory cache and stats: Picasso 2.5.2 keeps its own private; these only hold the Picasso. */
    public final Object cache;
    public final Object stats;

    private Picasso(com.squareup.picasso.Picasso picasso) {
        this.picasso = picasso;
        this.dispatcher = new Dispatcher(picasso);
        this.cache = picasso;
        this.stats = picasso;
    }

    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    singleton = new Picasso(com.squareup.picasso.Picasso.with(context));
                }
            }
        }
        return singleton;
    }

    /** A request with no image (Picasso's load((String) null)). */
    public RequestCreator load() {
        picasso.setLoggingEnabled(loggingEnabled);
        return new RequestCreator(this, null);
    }

    /** A null url gives a request with no image, a blank one throws. */
    public RequestCreator load(String url) {
        if (url != null && url.trim().length() == 0) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        picasso.setLoggingEnabled(loggingEnabled);
        return new RequestCreator(this, url);
    }
}

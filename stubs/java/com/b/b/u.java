// Stand-in for the obfuscated image-loader class (Picasso's Picasso); hands the work on to Picasso 2.5.2.
package com.b.b;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class u {

    private static volatile u singleton;

    /** The real Picasso that does the work. */
    final Picasso picasso;

    /** Logging flag; passed to Picasso's setLoggingEnabled whenever a request is made. */
    public boolean m;

    /** Dispatcher: owns the handler for pause/resume messages. */
    public final i f_3;

    /** Memory cache and stats: Picasso 2.5.2 keeps its own private; these only hold the Picasso. */
    public final Object g;
    public final Object h;

    private u(Picasso picasso) {
        this.picasso = picasso;
        this.f_3 = new i(picasso);
        this.g = picasso;
        this.h = picasso;
    }

    /** Picasso.with(context). */
    public static u a(Context context) {
        if (singleton == null) {
            synchronized (u.class) {
                if (singleton == null) {
                    singleton = new u(Picasso.with(context));
                }
            }
        }
        return singleton;
    }

    /** A request with no image (Picasso's load((String) null)). */
    public y a() {
        picasso.setLoggingEnabled(m);
        return new y(this, null);
    }

    /** Picasso.load(url); a null url gives a request with no image, a blank one throws. */
    public y a(String url) {
        if (url != null && url.trim().length() == 0) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        picasso.setLoggingEnabled(m);
        return new y(this, url);
    }
}

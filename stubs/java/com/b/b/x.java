// Stand-in for the obfuscated image-loader class (Picasso's Request, with Request.Builder as x.a);
// only holds the url handed on to Picasso 2.5.2.
package com.b.b;

public final class x {

    final String url;

    x(String url) {
        this.url = url;
    }

    /** Request.Builder: holds the url. */
    public static final class a {
        final String url;

        a(String url) {
            this.url = url;
        }

        /** hasImage() */
        public boolean a() {
            return url != null;
        }
    }
}

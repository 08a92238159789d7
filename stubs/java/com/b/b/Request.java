// Stand-in for the obfuscated image-loader class (Picasso's Request, with its Request.Builder);
// only holds the url handed on to Picasso 2.5.2.
package com.b.b;

public final class Request {

    final String url;

    Request(String url) {
        this.url = url;
    }

    /** Holds the url. */
    public static final class Builder {
        final String url;

        Builder(String url) {
            this.url = url;
        }

        public boolean hasImage() {
            return url != null;
        }
    }
}

// Stand-in for the obfuscated image-loader class (Picasso's GetAction); holds one synchronous
// request for BitmapHunter, which hands it on to Picasso 2.5.2.
package com.b.b;

public final class GetAction {

    final Picasso picasso;
    final Request request;
    final int memoryPolicy;
    final int networkPolicy;
    final Object tag;
    final String key;

    public GetAction(Picasso picasso, Request request, int memoryPolicy, int networkPolicy, Object tag, String key) {
        this.picasso = picasso;
        this.request = request;
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.tag = tag;
        this.key = key;
    }
}

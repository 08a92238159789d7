// Stand-in for the obfuscated image-loader callback interface (Picasso's Callback); u/y adapt it to
// com.squareup.picasso.Callback of Picasso 2.5.2.
package com.b.b;

public interface e {
    /** onSuccess */
    void a();

    /** onError */
    void b();
}

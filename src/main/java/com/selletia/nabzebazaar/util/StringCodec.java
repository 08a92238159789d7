package com.selletia.nabzebazaar.util;

import android.util.Base64;

/**
 * Text form of ids (URL-safe Base64 without padding). Decoding is not supported.
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String encode(final byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static byte[] decode(final String text) {
        throw new UnsupportedOperationException("not supported");
    }
}

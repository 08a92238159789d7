package com.selletia.account.crypto;

import android.util.Base64;

/**
 * Text form of the stored account's encrypted bytes (Base64). Decoding of text given as a String
 * is not supported.
 */
public final class TextCodec {

    private TextCodec() {
    }

    public static String encodeToString(final byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(final byte[] text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decode(final String text) {
        throw new UnsupportedOperationException("not supported");
    }
}

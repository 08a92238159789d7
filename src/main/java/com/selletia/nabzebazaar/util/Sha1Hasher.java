/*
 * Returns the SHA-1 of a string's UTF-8 bytes as 40 lowercase hex characters, or an empty string
 * when anything in hashing throws.
 */
package com.selletia.nabzebazaar.util;

import java.security.MessageDigest;

public final class Sha1Hasher {
    public static String sha1(final String string) {
        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA1");
            crypt.reset();
            crypt.update(string.getBytes("UTF-8"));
            final byte[] shaBytes = crypt.digest();
            for (int i = 0; i < shaBytes.length; i++) {
                // The do-while runs exactly twice per byte, emitting the high nibble, then the low
                // one; e.g. byte 0xA3 gives 'a' then '3'. The mask keeps the shift of a negative
                // byte within 0 to 15.
                int halfByte = (shaBytes[i] >>> 4) & 0x0F;
                int twoHalf = 0;

                do {
                    if ((0 <= halfByte) && (halfByte <= 9))
                        sha1 += (char) ('0' + halfByte);
                    else
                        sha1 += (char) ('a' + (halfByte - 10));

                    halfByte = shaBytes[i] & 0x0F;
                } while (twoHalf++ < 1);

            }
        } catch (final Exception e) {
        }
        return sha1;
    }
}

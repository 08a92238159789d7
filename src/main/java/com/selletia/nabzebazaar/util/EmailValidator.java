package com.selletia.nabzebazaar.util;

import android.util.Patterns;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * E-mail syntax check and the byte helpers used for cache keys and device ids.
 */
public final class EmailValidator {

    private EmailValidator() {
    }

    public static boolean isValid(final String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A stable, file-name-safe key for the bytes: the hex SHA-1 digest. */
    public static String toKeyString(final byte[] bytes) {
        return Sha1Hasher.sha1(new String(bytes));
    }

    /** The 16 bytes of the UUID, most significant first. */
    public static byte[] fromUuid(final UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }
}

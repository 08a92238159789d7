/*
 * Encrypts and decrypts strings with one symmetric cipher and the static key, carrying the
 * ciphertext as TextCodec-encoded text. encrypt and decrypt invert each other only when both use
 * the same key and cipher name. Any failure prints its stack trace and returns the caller's input
 * unchanged.
 */
package com.selletia.account.crypto;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    // Placeholder key, 24 bytes long
    private static byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static String encrypt(String input) {
        String output = input;

        try {
            // TextCodec decodes a constant into the cipher name, which the default charset turns
            // into a String; that one name serves as both key algorithm and Cipher transformation.
            byte[] nameBytes = TextCodec.decode("QUVT");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(nameBytes);
            String cipherName = stream.toString();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // getBytes uses the platform default charset, so decrypt's new String must run under
            // the same charset for the text to round-trip.
            final byte[] bytes = cipher.doFinal(input.getBytes());
            output = TextCodec.encodeToString(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    public static String decrypt(String input) {
        String output = input;

        try {
            byte[] nameBytes = TextCodec.decode("QUVT");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            stream.write(nameBytes);
            String cipherName = stream.toString();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // TextCodec first decodes the input, undoing encrypt's encodeToString, before the
            // cipher runs on the raw bytes.
            final byte[] bytes = cipher.doFinal(TextCodec.decode(input.getBytes()));
            output = new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }
}

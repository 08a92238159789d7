/*
 * A checked exception for cryptographic failures, with or without a message.
 */
package com.selletia.account.crypto;

public final class CryptoException extends Exception {
    public CryptoException() {
        super();
    }

    public CryptoException(String detailMessage) {
        super(detailMessage);
    }
}

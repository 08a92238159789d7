/*
 * Checked exception with an optional message; callers must declare or catch it.
 */
package com.selletia.nabzebazaar.util;

public final class StoreException extends Exception {
	
	public StoreException() {
	}
	
	public StoreException(final String message) {
		super(message);
	}
}

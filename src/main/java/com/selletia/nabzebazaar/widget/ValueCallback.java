package com.selletia.nabzebazaar.widget;

/**
 * Single-method callback carrying one int value. It returns no result.
 */
public interface ValueCallback {
    public void onValue(int value);
}

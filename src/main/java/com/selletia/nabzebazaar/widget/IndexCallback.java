package com.selletia.nabzebazaar.widget;

/**
 * Single-method callback carrying one int index. It returns no result.
 */
public interface IndexCallback {
    public void onIndex(int index);
}

package com.selletia.nabzebazaar.widget;

/**
 * A list that can be scrolled to a vertical offset.
 */
public interface Scrollable {
    public void scrollVerticallyTo(int scrollY);
}

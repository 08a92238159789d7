package com.selletia.nabzebazaar.widget;

/**
 * Told the vertical scroll offset of an ObservableListView whenever it scrolls.
 */
public interface ScrollViewCallbacks {
    public void onScrollChanged(int scrollY);
}

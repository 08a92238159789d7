package com.selletia.nabzebazaar.listeners;

import android.view.View;

/**
 * Taps on the category tiles: bindView for a category tile (the view carries the category id tag),
 * reset for the "other categories" tile.
 */
public interface ViewListener {
    void bindView(View view);

    void reset();
}

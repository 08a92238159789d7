package com.selletia.nabzebazaar.listeners;

import android.view.View;

/**
 * Taps on the category tiles: onCategoryClick for a category tile (the view carries the category id tag),
 * onOtherCategoriesClick for the "other categories" tile.
 */
public interface ViewListener {
    void onCategoryClick(View view);

    void onOtherCategoriesClick();
}

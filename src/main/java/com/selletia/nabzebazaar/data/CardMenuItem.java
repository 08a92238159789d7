package com.selletia.nabzebazaar.data;

import android.content.res.Resources;

/**
 * Menu item.
 */
public interface CardMenuItem {

    /**
     * Get label resource for this menu item.
     * @return label resource.
     */
    public String getLabel();

    /**
     * Get label for this menu item.
     * @param resources Resource instance.
     * @return Menu item label.
     */
    public String getLabel(Resources resources);

    /**
     * Get string resource icon name for this menu item.
     * @return {@link R.string} resource icon name.
     */
    public int getIconResId();

    /**
     * Get icon name for this menu item.
     * @param resources Resource instance.
     * @return Menu item icon name.
     */
    public String getIconName(Resources resources);
}

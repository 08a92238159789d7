/*
 * Common front for a menu that is filled with items and then shown. create picks the
 * implementation from the running API level, and callers then use getMenu or inflate,
 * setItemClickListener and show. Items must be in place before show, because DialogMenu reads them
 * only then.
 */
package com.selletia.nabzebazaar.widget.menu;

import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public abstract class MenuHelper {
    Context context;

    protected MenuHelper(Context context) {
        this.context = context;
    }

    // PopupMenu exists from API 11; older devices fall back to a list dialog
    public static MenuHelper create(Context context, View anchor) {
        // Below API 11 the anchor view is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            return new PopupMenuWrapper(context, anchor);
        return new DialogMenu(context);
    }

    public abstract Menu getMenu();
    public abstract void inflate(int menuRes);

    /** The same as inflate. */
    public final void inflate2(int menuRes) {
        inflate(menuRes);
    }
    public abstract void setItemClickListener(ItemClickListener itemClickListener);
    public abstract void show();

    /**
     * The return value is passed back to PopupMenu as whether the click was handled; DialogMenu
     * ignores it.
     */
    public interface ItemClickListener {
        boolean onItemClick(MenuItem item);
    }
}

/*
 * Adapts the platform PopupMenu, available from API 11, to MenuHelper. The popup is anchored to
 * the given view at construction, its own Menu receives items through getMenu or inflate, and show
 * hands the display to PopupMenu.
 */
package com.selletia.nabzebazaar.widget.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

final class PopupMenuWrapper extends MenuHelper {

    private PopupMenu popupMenu;

    public PopupMenuWrapper(Context context, View anchor) {
        super(context);
        this.popupMenu = new PopupMenu(context, anchor);
    }

    @Override
    public final Menu getMenu() {
        return this.popupMenu.getMenu();
    }

    @Override
    public final void inflate(int menuRes) {
        this.popupMenu.getMenuInflater().inflate(menuRes, this.popupMenu.getMenu());
    }

    @Override
    public final void setItemClickListener(final MenuHelper.ItemClickListener listener) {
        this.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                // The listener's boolean goes straight back to PopupMenu as whether the click was
                // handled. Each setItemClickListener call replaces the previous popup listener.
                return listener.onItemClick(menuItem);
            }
        });
    }

    @Override
    public final void show() {
        this.popupMenu.show();
    }
}

/*
 * Shows a menu as a list dialog. Items go into a MenuImpl, either directly or by inflating a menu
 * resource, and show builds the dialog from whatever items exist at that moment. A tap is routed
 * either to the listener set here or to the item's own click listener. The builder is kept across
 * calls, so each show replaces the list and click handler left by the previous one.
 */
package com.selletia.nabzebazaar.widget.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

final class DialogMenu extends MenuHelper {

    private MenuImpl menu;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Package-private. When it is set, it takes every tap, and the items' own click listeners are
     * not called.
     */
    ItemClickListener listener;

    public DialogMenu(Context context) {
        super(context);
        this.menu = new MenuImpl(context);
        this.builder = new AlertDialog.Builder(context);
    }

    @Override
    public final Menu getMenu() {
        return this.menu;
    }

    @Override
    public final void inflate(int menuRes) {
        (new MenuInflater(this.context)).inflate(menuRes, this.menu);
    }

    @Override
    public final void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }
    
    @Override
    public final void show() {
        final List<MenuItem> items = menu.items;
        List<CharSequence> titles = new ArrayList<CharSequence>();
        // sorted keeps the shown items at the same positions as titles, so the dialog's which
        // index maps back to the right item. For example, with items A, B (hidden) and C, tapping
        // the second row gives C.
        final List<MenuItem> sorted = new ArrayList<MenuItem>();
        
        // only enabled and visible items are offered in the dialog
        for (MenuItem item : items)
            if (item.isEnabled() && item.isVisible()) {
                titles.add(item.getTitle());
                sorted.add(item);
            }
        
        this.builder.setItems(titles.toArray(new CharSequence[titles.size()]), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                MenuImpl.MenuItemImpl menuItem = (MenuImpl.MenuItemImpl)sorted.get(which);
                // The value returned by either listener is ignored. With no listener of either
                // kind, the tap does nothing beyond closing the list.
                if (listener == null && menuItem.clickListener != null)
                    menuItem.clickListener.onMenuItemClick(menuItem);
                else if (listener != null)
                    listener.onItemClick(menuItem);
            }
        });
        // builder.show creates a new dialog on each call, and the field keeps only the latest one.
        this.dialog = this.builder.show();
        // Applied to the dialog just created, so a tap outside the list dismisses it.
        this.dialog.setCanceledOnTouchOutside(true);
    }
}

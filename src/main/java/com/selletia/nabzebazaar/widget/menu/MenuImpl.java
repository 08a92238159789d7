/*
 * A list-backed Menu used by DialogMenu. Items are kept in one ArrayList sorted by the order given
 * to add, each as a MenuItemImpl holding its id, title, flags and click listener. Only adding,
 * finding, removing, clearing and reading item state are supported. Groups, submenus, intents, key
 * handling, action views and closing throw UnsupportedOperationException. Inflation reaches the
 * list through add, like any other caller of the Menu interface.
 */
package com.selletia.nabzebazaar.widget.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

final class MenuImpl implements Menu {
    private Context context;
    
    /**
     * Package-private so DialogMenu.show can read the items directly. It is kept ascending by
     * order, with equal orders in insertion order.
     */
    List<MenuItem> items = new ArrayList<MenuItem>();

    /**
     * The context is used only to resolve string resources for titles.
     */
    public MenuImpl(Context context) {
        this.context = context;
    }

    @Override
    public final MenuItem add(CharSequence title) {
        // Uses id -1 and an order one past the current size. With three items the new one gets
        // order 4 and lands after every item whose order is 4 or lower.
        return add(-1, -1, items.size() + 1, title);
    }

    @Override
    public final MenuItem add(int titleRes) {
        // The string is resolved once here, so the title is fixed text from then on.
        return add(-1, -1, items.size() + 1, context.getString(titleRes));
    }

    @Override
    public final MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        // groupId is dropped; an item keeps only its id, title and order.
        MenuItemImpl result = new MenuItemImpl(itemId, title);
        
        // 0 appends to the end; another order goes after the items of the same or a lower order
        int index = items.size();
        // With orders 1, 3, 5 and a new order 4, the scan starts at index 3, steps past 5 to index
        // 2, stops at 3 and inserts there, giving 1, 3, 4, 5. A new order 3 stops at the same
        // index, so it goes after the existing 3.
        if (order == 0)
            order = items.size() + 1;
        else
            while (index > 0 && ((MenuItemImpl) items.get(index - 1)).order > order)
                index--;
        // Stored before insertion so that later adds compare against it; an order of 0 has already
        // become size plus one.
        result.order = order;
        items.add(index, result);
        
        // Returned so callers can chain setters such as setVisible or setOnMenuItemClickListener.
        return result;
    }

    @Override
    public final MenuItem add(int groupId, int itemId, int order, int titleRes) {
        // groupId is passed along only to be dropped by the overload above.
        return add(groupId, itemId, order, context.getString(titleRes));
    }
    
    @Override
    public final int addIntentOptions(int groupId, int itemId, int order,
            ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final SubMenu addSubMenu(CharSequence title) {
        // Submenus throw, so a menu resource with nested menus cannot be inflated into this class.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void removeItem(int id) {
        // For an unknown id, findItem returns null and removing null leaves the list unchanged.
        // With duplicate ids, only the first match is removed.
        items.remove(findItem(id));
    }
    
    @Override
    public final void removeGroup(int groupId) {
        // Group ids are never stored, so each group operation throws.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void clear() {
        // A dialog that is already showing keeps its items, because show copies them into its own
        // lists.
        items.clear();
    }
    
    @Override
    public final void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void setGroupVisible(int group, boolean visible) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void setGroupEnabled(int group, boolean enabled) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void close() {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        // Shortcut characters stored on items are never matched against keys; performShortcut and
        // isShortcutKey both throw.
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final boolean isShortcutKey(int keyCode, KeyEvent event) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final boolean performIdentifierAction(int id, int flags) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public final void setQwertyMode(boolean isQwerty) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasVisibleItems() {
        // Items start visible, so this is false only for an empty or an all-hidden menu.
        for (MenuItem item : items)
            if (item.isVisible())
                return true;
        
        return false;
    }

    @Override
    public final MenuItem findItem(int id) {
        // A linear scan that returns the first match. Ids shared by several items, such as the -1
        // from add(title), resolve to the earliest one.
        for (MenuItem item : items)
            if (item.getItemId() == id)
                return item;
        
        // Null for an unknown id, and always null on an empty menu.
        return null;
    }

    @Override
    public final int size() {
        return items.size();
    }

    /**
     * An index outside 0 to size minus one throws IndexOutOfBoundsException from the list.
     */
    @Override
    public final MenuItem getItem(int index) {
        // The index is the 0-based position, not the order taken by add.
        return items.get(index);
    }
    
    /**
     * A non-static inner class that reads the outer menu's context for resource titles and its
     * items list for getOrder, so each item is tied to the menu that created it.
     */
    public final class MenuItemImpl implements MenuItem {
        private int itemId;
        private CharSequence title;
        private CharSequence titleCondensed;
        private char numericShortcut;
        private char alphabeticShortcut;
        /**
         * Checkable and checked are only stored; DialogMenu shows plain titles and never reads
         * them.
         */
        private boolean checkable;
        private boolean checked;
        /**
         * visible and enabled both start true, as for Android's menu items. DialogMenu.show skips
         * an item once setVisible(false) or setEnabled(false) is called.
         */
        private boolean visible = true;
        private boolean enabled = true;
        /** The order given to add. */
        int order;
        /**
         * Package-private so DialogMenu can call it when no MenuHelper listener is set; it is
         * ignored while one is set.
         */
        OnMenuItemClickListener clickListener;
        
        public MenuItemImpl(int itemId, CharSequence title) {
            // visible and enabled keep their true defaults, and order stays 0 until add sets it
            // after construction.
            this.itemId = itemId;
            this.title = title;
        }

        @Override
        public final int getItemId() {
            return this.itemId;
        }

        @Override
        public final int getGroupId() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final int getOrder() {
            // Returns the current 0-based position in the list, not the order field. It shifts as
            // earlier items are inserted or removed, and it is -1 once the item has been removed.
            return items.indexOf(this);
        }

        @Override
        public final MenuItem setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        @Override
        public final MenuItem setTitle(int titleRes) {
            // Resolved through the outer menu's context at the time of the call.
            this.title = context.getString(titleRes);
            return this;
        }

        @Override
        public final CharSequence getTitle() {
            return this.title;
        }

        @Override
        public final MenuItem setTitleCondensed(CharSequence titleCondensed) {
            this.titleCondensed = titleCondensed;
            return this;
        }

        @Override
        public final CharSequence getTitleCondensed() {
            return this.titleCondensed;
        }

        @Override
        public final MenuItem setIcon(Drawable icon) {
            // Icons are accepted and dropped, so getIcon always returns null; the dialog list
            // shows titles only.
            return this;
        }

        @Override
        public final MenuItem setIcon(int iconRes) {
            return this;
        }

        @Override
        public final Drawable getIcon() {
            return null;
        }

        @Override
        public final MenuItem setIntent(Intent intent) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Intent getIntent() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final MenuItem setShortcut(char numericChar, char alphaChar) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final MenuItem setNumericShortcut(char numericChar) {
            // Only stored. setShortcut throws, so the two characters can be set only one at a
            // time.
            this.numericShortcut = numericChar;
            return this;
        }

        @Override
        public final char getNumericShortcut() {
            return this.numericShortcut;
        }

        @Override
        public final MenuItem setAlphabeticShortcut(char alphaChar) {
            this.alphabeticShortcut = alphaChar;
            return this;
        }

        @Override
        public final char getAlphabeticShortcut() {
            return this.alphabeticShortcut;
        }

        @Override
        public final MenuItem setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        @Override
        public final boolean isCheckable() {
            return this.checkable;
        }

        @Override
        public final MenuItem setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        @Override
        public final boolean isChecked() {
            return this.checked;
        }

        @Override
        public final MenuItem setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        @Override
        public final boolean isVisible() {
            return this.visible;
        }

        @Override
        public final MenuItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        @Override
        public final boolean isEnabled() {
            return this.enabled;
        }

        @Override
        public final boolean hasSubMenu() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final SubMenu getSubMenu() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
            // Replaces any earlier listener; null clears it.
            this.clickListener = menuItemClickListener;
            return this;
        }

        @Override
        public final ContextMenu.ContextMenuInfo getMenuInfo() {
            throw new UnsupportedOperationException();
        }


        @Override
        public final void setShowAsAction(int actionEnum) {
            // Every action-view, action-provider and show-as-action method of this class throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public final MenuItem setShowAsActionFlags(int actionEnum) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final MenuItem setActionView(View view) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final MenuItem setActionView(int resId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final View getActionView() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final MenuItem setActionProvider(ActionProvider actionProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final ActionProvider getActionProvider() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean expandActionView() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean collapseActionView() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final boolean isActionViewExpanded() {
            throw new UnsupportedOperationException();
        }

        @Override
        public final MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public final String toString() {
            // Calls toString on the title, so it needs a non-null title.
            return this.title.toString();
        }
    }
}

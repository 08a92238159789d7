/*
 * Reads the system bar sizes from the platform's own dimen resources and records, from the
 * window's flags, whether the status and navigation bars are translucent. apply adds a view the
 * height of the status bar at the top of the decor view; setup also shows it when the status bar
 * is translucent. Calls go constructor, then setup or apply, then setTintColor, because
 * setTintColor does nothing while tintView is still null.
 */
package com.selletia.nabzebazaar.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar (KitKat) with a view of its own, and tells the
 * sizes of the system bars.
 */
public final class StatusBarTinter {

    public static final class Config {
        public final int statusBarHeight;
        public final int navigationBarWidth;
        final int navigationBarHeight;

        Config(final Resources res) {
            // Each size is 0 when the platform has no dimen of that name.
            statusBarHeight = dimension(res, "status_bar_height");
            navigationBarWidth = dimension(res, "navigation_bar_width");
            navigationBarHeight = dimension(res, "navigation_bar_height");
        }

        private static int dimension(final Resources res, final String name) {
            final int id = res.getIdentifier(name, "dimen", "android");
            // getIdentifier returns 0 for an unknown name, so the check avoids a lookup that would
            // fail.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
    }

    public static final class SystemBarInsets {
        public boolean hasTopInset;
        public int topPadding;
        public boolean sideInsets;
        public int rightPadding;
        public int basePadding;
        public int bottomPadding;
        /**
         * Set once in the constructor: true in portrait, false in landscape.
         */
        boolean navBarAtBottom;

        public boolean isNavBarAtBottom() {
            return navBarAtBottom;
        }
    }

    private final Activity activity;
    public final Config config;
    public final SystemBarInsets insets = new SystemBarInsets();
    public boolean statusBarAvailable;
    public boolean tintEnabled;
    public View tintView;

    public StatusBarTinter(final Activity activity) {
        this.activity = activity;
        config = new Config(activity.getResources());
        final int flags = activity.getWindow().getAttributes().flags;
        statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        insets.hasTopInset = statusBarAvailable;
        insets.topPadding = config.statusBarHeight;
        insets.sideInsets = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
        // Read at construction only, so a later rotation does not update it.
        insets.navBarAtBottom = !DeviceInfo.isLandscape(activity);
        insets.rightPadding = config.navigationBarWidth;
        insets.bottomPadding = config.navigationBarHeight;
    }

    /** Adds the tint view behind the status bar when the bar is translucent. */
    public void apply() {
        // The tint view is added at most once; a second call, or one on a window without a
        // translucent status bar, changes nothing.
        if (!statusBarAvailable || tintView != null) {
            return;
        }
        tintView = new View(activity);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, config.statusBarHeight, Gravity.TOP);
        tintView.setLayoutParams(params);
        // Added hidden; only setup makes it visible.
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
    }

    public void setup() {
        apply();
        // When the bar is not translucent, apply added no view, so the guard below keeps tintView
        // from being touched while null.
        tintEnabled = statusBarAvailable;
        if (tintEnabled) {
            tintView.setVisibility(View.VISIBLE);
        }
    }

    public void setTintColor(final int color) {
        if (tintView != null) {
            tintView.setBackgroundColor(color);
        }
    }

    public void setColor(final int color) {
        setTintColor(color);
    }
}

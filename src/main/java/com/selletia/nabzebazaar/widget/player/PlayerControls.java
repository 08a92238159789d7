/*
 * Hides the system bars of a full-screen player and shows them again, keeping one visibility flag
 * and telling a single listener each time that flag flips. hide() and show() set the anchor view's
 * system UI flags and the window's full-screen flag, then update the flag. init() must be called
 * first for changes made by the system, such as the bars coming back after a touch, to be
 * followed. Calls that leave the state as it was notify no one.
 */
package com.selletia.nabzebazaar.widget.player;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Hides and shows the system bars of a full-screen player and reports when they change, so the
 * player's own controls can follow.
 */
public class PlayerControls {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * All three flags are set in one call by hide(); show() clears them together by passing
     * SYSTEM_UI_FLAG_VISIBLE.
     */
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private final Activity activity;
    private final View anchor;
    private VisibilityListener listener;
    /**
     * Starts true because the bars are shown until the first hide().
     */
    private boolean visible = true;

    private PlayerControls(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static PlayerControls create(Activity activity, View anchor) {
        return new PlayerControls(activity, anchor);
    }

    /** Starts following the system bars: their return (e.g. after a touch) counts as shown. */
    public void init() {
        anchor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flags) {
                // Only the fullscreen bit is read, so the bars count as shown as soon as the
                // system clears it, even if other hide flags are still set.
                setVisible((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
            }
        });
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    public void hide() {
        anchor.setSystemUiVisibility(HIDE_FLAGS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVisible(false);
    }

    public void show() {
        anchor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVisible(true);
    }

    private void setVisible(boolean visible) {
        // The early return keeps the listener from hearing one state twice: hide() itself triggers
        // the system callback with fullscreen set, which then finds visible already false.
        if (this.visible == visible) return;
        this.visible = visible;
        if (listener != null) listener.onVisibilityChanged(visible);
    }
}

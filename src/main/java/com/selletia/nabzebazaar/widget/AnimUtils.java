package com.selletia.nabzebazaar.widget;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Small helpers for the scrolling header.
 */
public final class AnimUtils {

    private AnimUtils() {
    }

    /**
     * Keeps value within [min, max].
     */
    public static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Runs runnable once, after the next layout pass of view.
     */
    public static void runAfterLayout(final View view, final Runnable runnable) {
        final ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }

    public static void runOnGlobalLayout(View view, Runnable runnable) {
        runAfterLayout(view, runnable);
    }

    public static void runWhenLaidOut(View view, Runnable runnable) {
        runAfterLayout(view, runnable);
    }
}

/*
 * Shows short messages as toasts built on the application context, so no activity is needed.
 * showWarning, showAlert and showError use the long duration through the three-argument
 * showMessage; every other method ends in showToast with the short duration. The resource-id
 * variants resolve text with context.getString, which throws for an id that does not exist.
 */
package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user. They are toasts, so any context works, the application context
 * too. The variants differ only in name (severity) and length.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static void showToast(Context context, String text) {
        // The toast takes the application context, so it holds no reference to the caller's
        // activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * longDuration shows the message for longer.
     */
    public static void showMessage(Context context, int resId, boolean longDuration) {
        // The only place the duration is chosen; for example, true gives LENGTH_LONG.
        Toast.makeText(context.getApplicationContext(), context.getString(resId),
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMessageRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showInfo(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showSuccess(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showWarning(Context context, int resId) {
        showMessage(context, resId, true);
    }

    public static void showAlert(Context context, int resId) {
        showMessage(context, resId, true);
    }

    public static void showError(Context context, int resId) {
        showMessage(context, resId, true);
    }
}

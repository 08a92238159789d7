package com.selletia.nabzebazaar.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selletia.nabzebazaar.app.AppConstants;

/**
 * Facts about the installed app, read from its package info.
 */
public final class AppInfo {

    private AppInfo() {
    }

    /** The folder under the storage roots where the app keeps its files. */
    public static String getFolderName(final Context context) {
        return AppConstants.appName;
    }

    public static int getVersionCode(final Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(final Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion(final Context context) {
        return getVersionName(context);
    }

    /** The app's part of the user agent. */
    public static String getInfo(final Context context) {
        return getVersionName(context);
    }

    private static PackageInfo getPackageInfo(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

package com.selletia.core.utils;

import android.content.Context;

import com.selletia.nabzebazaar.util.AppInfo;

/**
 * The app's identity as the older screens name it: the folder name that AppInfo gives.
 */
public final class AppIdentity {

    private AppIdentity() {
    }

    public static String getIdentity(Context context) {
        return AppInfo.getFolderName(context);
    }

    public static String getIdentifier(Context context) {
        return AppInfo.getFolderName(context);
    }
}

// Stand-in for ExoPlayer 1.x's utility class com.google.android.exoplayer.util.Util (library not
// served): only getUserAgent.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /** "<applicationName>/<versionName> (Linux;Android <release>) ExoPlayerLib/1.5.16". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "ExoPlayerLib/1.5.16";
    }
}

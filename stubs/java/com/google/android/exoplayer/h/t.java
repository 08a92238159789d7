// Stand-in for the obfuscated ExoPlayer 1.x utility class com.google.android.exoplayer.util.Util
// (library not served); a(Context, String) is Util.getUserAgent(Context, String applicationName).
package com.google.android.exoplayer.h;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public final class t {

    private t() {
    }

    /** "<applicationName>/<versionName> (Linux;Android <release>) ExoPlayerLib/1.5.16". */
    public static String a(Context context, String applicationName) {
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

/*
 * Opens the downloaded update with a view intent of the package-archive type. The file path is
 * CacheUtils.getCachePath() joined directly to the last segment of activity.fileUrl, so a url
 * ending in "/app.apk" names "app.apk" in the cache path.
 */
package com.selletia.nabzebazaar.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selletia.core.utils.CacheUtils;

import java.io.File;

/** Installs the downloaded update. */
final class UpgradeClickListener implements View.OnClickListener {

    private final UpdateActivity activity;

    UpgradeClickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // getLastPathSegment drops any query string, so "…/app.apk?v=2" still gives "app.apk".
        File file = new File(CacheUtils.getCachePath() + Uri.parse(activity.fileUrl).getLastPathSegment());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}

/*
 * Clears the "data" and "image" folders through CacheUtils.clearDir, then confirms with a short
 * toast.
 */
package com.selletia.nabzebazaar.activity;

import android.preference.Preference;
import android.widget.Toast;

import com.selletia.core.utils.CacheUtils;
import com.selletia.nabzebazaar.R;

/** Empties the data and image caches. */
final class ClearCacheClickListener implements Preference.OnPreferenceClickListener {

    private final SettingsActivity activity;

    ClearCacheClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        CacheUtils.clearDir(activity, "data");
        CacheUtils.clearDir(activity, "image");
        Toast.makeText(activity, R.string.cache_cleared, Toast.LENGTH_SHORT).show();
        // Returning true marks the preference click as handled.
        return true;
    }
}

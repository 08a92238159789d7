/*
 * Parses the new value as an int into FontHelper.fontOverride. It then sets a summary shaped under
 * the new setting: the default label for 1001, the corrected label otherwise. A non-numeric value
 * throws NumberFormatException. Returning true lets the preference save the value.
 */
package com.selletia.nabzebazaar.activity;

import android.preference.Preference;

import com.selletia.core.utils.FontHelper;

/**
 * A new font choice takes effect at once: FontHelper.fontOverride and the summary follow it.
 */
final class FontOverrideChangeListener implements Preference.OnPreferenceChangeListener {

    private final SettingsActivity activity;

    FontOverrideChangeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        FontHelper.fontOverride = Integer.parseInt(String.valueOf(newValue));
        preference.setSummary(FontHelper.reshape(activity.getApplicationContext(),
                FontHelper.fontOverride == 1001 ? "پیش فرض" : "اصلاح شده"));
        return true;
    }
}

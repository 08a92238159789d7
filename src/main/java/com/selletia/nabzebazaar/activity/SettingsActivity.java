/*
 * Shows the app settings from an XML preference resource under a custom action bar title and
 * mirrors the closing animation for right-to-left layouts. onCreate reads the saved font_override
 * value into the static FontHelper.fontOverride, shows a matching label as the list preference
 * summary, and attaches listeners for that preference and for the clear-cache entry. Back, up and
 * finish all leave through the same transition logic.
 */
package com.selletia.nabzebazaar.activity;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selletia.core.utils.FontHelper;
import com.selletia.nabzebazaar.R;

public class SettingsActivity extends SherlockPreferenceActivity {


    /**
     * Runs the transition after super.finish so it applies to this closing activity; on API 17 and
     * newer with an RTL layout the open animations are used so the motion runs the mirrored way.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void finish() {
        super.finish();
        // apply the designated transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // reverse the animation for RTL languages
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        } else {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
    }

    /**
     * super.onBackPressed finishes the activity, so finish's own transition runs first and this
     * method then sets the canceled result and the transition again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);

        // apply the designated transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // reverse the animation for RTL languages
            overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
        } else {
            overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference);
        // Preferences are added after setContentView so they fill the list in the preference
        // layout.
        addPreferencesFromResource(R.xml.preferences_old);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.actionbar_title, null);
        TextView textViewCustomTitle = (TextView) v.findViewById(R.id.action_custom_title);
        FontHelper.applyFont(getApplicationContext(), textViewCustomTitle, "تنظیمات", FontHelper.defaultFont, Typeface.NORMAL);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        ListPreference preferenceFont = (ListPreference) findPreference("font_override");
        // The list preference stores its value as a string, hence parseInt; a non-numeric stored
        // value would throw NumberFormatException. With nothing saved the default is "1001" on
        // Honeycomb and newer, and "1002" below.
        FontHelper.fontOverride = Integer.parseInt(prefs.getString("font_override", Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? "1001" : "1002"));
        String font = "";
        // Only 1001 maps to the first label; any other value, such as the pre-Honeycomb default
        // 1002, shows the second.
        if (FontHelper.fontOverride == 1001) {
            font = "پیش فرض";
        } else {
            font = "اصلاح شده";
        }
        preferenceFont.setSummary(FontHelper.reshape(getApplicationContext(), font));
        // The default is taken from the value just resolved, so it matches what the summary shows.
        preferenceFont.setDefaultValue(String.valueOf(FontHelper.fontOverride));
        preferenceFont.setOnPreferenceChangeListener(new FontOverrideChangeListener(this));

        Preference prefClearCache = findPreference("btn_clear_cache");
        prefClearCache.setOnPreferenceClickListener(new ClearCacheClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up is routed through onBackPressed so it gets the same result and transition as the
            // back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}

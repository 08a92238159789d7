/*
 * Tests the settings screen opened through BrowseActivity, seeding and reading the app's
 * "settings" shared preferences directly. tap finds a row in the preference list by its key,
 * clicks it through the list, and returns the Preference so its state can be checked. Values are
 * seeded before the screen is opened, because a screen opened afterwards shows the changed state.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.BrowseActivityTest;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.StorageUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsFragmentTest extends AppTestBase {

    private static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE.
        return NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0);
    }

    /** Taps the settings row with this key; returns its preference. */
    private static Preference tap(BrowseActivity a, String key) {
        ListView list = a.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is cast to Preference. The click goes through performItemClick so
            // the list's own item handling runs.
            Preference p = (Preference) adapter.getItem(i);
            if (key.equals(p.getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return p;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void eachClearButtonClearsOnlyItsOwnData() throws Exception {
        // Seeds search history, chash and two other keys, so the test can see which of them each
        // clear button removes.
        settings().edit().putString("search_history_pref", "nova,tv").putString("chash", "h1")
                .putBoolean("saint", false).putInt("avc", 9611181).commit();
        File saved = new File(StorageUtils.getExternalDataDir(), "list.json");
        assertTrue(saved.createNewFile());
        BrowseActivity a = BrowseActivityTest.open("nabz://settings").get();
        assertEquals(a.getString(R.string.action_settings), a.toolbar.titleView.getText().toString());

        tap(a, "btn_clear_cache");
        // Each clear asks for confirmation first, and button_positive accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertFalse(saved.exists());
        assertNull(settings().getString("chash", null));
        assertEquals("nova,tv", settings().getString("search_history_pref", null));

        tap(a, "btn_clear_search_history");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertNull(settings().getString("search_history_pref", null));
        // saint and avc survive both clears, so neither button wipes the whole settings file.
        assertFalse(settings().getBoolean("saint", true));
        assertEquals(9611181, settings().getInt("avc", 0));
        assertEquals(a.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationOptionsWorkOnlyOncePushIsRegistered() throws Exception {
        CheckBoxPreference off = (CheckBoxPreference) tap(BrowseActivityTest.open("nabz://settings").get(), "npbrc");
        // Before apshnf is set, the replies option is disabled and stays unchecked even after the
        // tap.
        assertFalse(off.isEnabled());
        assertFalse(off.isChecked());

        // Once apshnf is true, a newly opened screen enables the options. After the tap the
        // replies box is unchecked and anrtc holds false.
        settings().edit().putBoolean("apshnf", true).commit();
        BrowseActivity a = BrowseActivityTest.open("nabz://settings").get();
        CheckBoxPreference replies = (CheckBoxPreference) tap(a, "npbrc");
        assertFalse(replies.isChecked());
        assertFalse(settings().getBoolean("anrtc", true));
        assertTrue(((CheckBoxPreference) tap(a, "nbpnp")).isEnabled());
    }
}

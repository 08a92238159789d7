/*
 * Drives the settings screen through its preference list. Choosing the second font option must set
 * FontHelper.fontOverride to 1002, store "1002" and turn the summary into presentation-form
 * characters. Tapping clear cache must delete a file in the data directory and show the
 * cache-cleared toast.
 */
package com.selletia.nabzebazaar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;

import com.selletia.core.utils.CacheUtils;
import com.selletia.core.utils.FontHelper;
import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Clicks each row whose preference has the key, as the list itself would. The main looper is
     * then idled so the dialog opens or the action runs before the caller checks.
     */
    private static void tap(SettingsActivity activity, String key) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fontChoiceTakesEffectAndClearCacheEmptiesTheCache() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference font = (ListPreference) activity.findPreference("font_override");
        assertEquals("پیش فرض", font.getSummary().toString());

        tap(activity, "font_override");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // "corrected": Persian text is now given in its joined letter forms
        assertEquals(1002, FontHelper.fontOverride);
        assertEquals("1002", font.getValue());
        // Every summary character must be a space or at least U+FE70, the start of the Arabic
        // Presentation Forms-B block.
        assertTrue(font.getSummary().chars().allMatch(c -> c == ' ' || c >= 0xFE70));

        File cached = new File(CacheUtils.getDataDirectory(), "x.data");
        assertTrue(cached.createNewFile());
        tap(activity, "btn_clear_cache");
        assertFalse(cached.exists());
        assertEquals(activity.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
        // fontOverride is static and outlives the test, so it is set back to 1001; this line runs
        // only when every assertion above passes.
        FontHelper.fontOverride = 1001;
    }
}

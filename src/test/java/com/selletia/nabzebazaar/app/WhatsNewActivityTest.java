/*
 * Tests how MainActivity compares the version code stored under "avc" in the "settings"
 * preferences with the installed one. On an upgrade it starts WhatsNewActivity with the old code,
 * and that screen lists the release notes of every newer version.
 */
package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WhatsNewActivityTest extends AppTestBase {

    private static SharedPreferences settings() {
        return NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0);
    }

    /**
     * Starts MainActivity, then returns the next intent started through the application's shadow,
     * or null when nothing was started.
     */
    private static Intent startedByMainScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return shadowOf(NabzeBazaarApp.getInstance()).getNextStartedActivity();
    }

    @Test
    public void afterAnUpdateTheMainScreenListsTheNewerReleaseNotes() throws Exception {
        // An older stored version code makes MainActivity treat the start as an upgrade, and it
        // passes that code on as version_code.
        settings().edit().putInt("avc", 9502011).commit();
        Intent intent = startedByMainScreen();
        assertEquals(9502011, intent.getIntExtra("version_code", 0));

        WhatsNewActivity a = Robolectric.buildActivity(WhatsNewActivity.class, intent).setup().get();
        LinearLayout notes = a.findViewById(R.id.notes_container);
        // 9611181 (3 notes), 9603101 (2), 9508251 (2), each under its title
        assertEquals(10, notes.getChildCount());
        // Child 0 is the newest release's title and child 9 is the oldest listed release's last
        // note, so releases run newest first, with each release's notes after its title: 3 titles
        // plus 7 notes gives 10 children.
        assertEquals(a.getString(R.string.version_9611181), ((TextView) notes.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(a.getString(R.string.v9508251_2), ((TextView) notes.getChildAt(9).findViewById(R.id.title)).getText().toString());

        a.findViewById(R.id.ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFirstInstallOrTheSameVersionShowsNoNotes() throws Exception {
        // With no stored code nothing is started, but 9611181 is then stored. The second start
        // therefore sees the same version and also starts nothing.
        assertNull(startedByMainScreen());
        assertEquals(9611181, settings().getInt("avc", 0));
        assertNull(startedByMainScreen());
    }
}

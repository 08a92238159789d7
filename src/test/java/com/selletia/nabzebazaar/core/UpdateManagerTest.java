/*
 * Checks the update check that runs when MainActivity starts. A newer release posts a notification
 * with MESSAGE, whose immutable tap intent views the release page. The settings store the
 * release's file link under "auful", and a second check of the same release posts nothing. When
 * the installed version is below the release's minimum, the check starts AppUpdateActivity
 * instead, and that screen is not left with back.
 */
package com.selletia.nabzebazaar.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.AppUpdateActivity;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

public class UpdateManagerTest extends AppTestBase {

    // the stand-in server's latest release (stubs/server/data/app.json) is 3.3.0, the app 3.2.0
    static final String MESSAGE = "نسخه جدید نبض بازار آماده است";

    /**
     * Shadow of the app's notification manager, so tests can read posted notifications by id.
     */
    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) NabzeBazaarApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void newerReleasePostsANotificationThatOpensTheUpdatePage() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        // The check runs asynchronously after setup, so the test polls until notification id 0
        // appears.
        waitFor(() -> notifications().getNotification(0) != null);
        Notification n = notifications().getNotification(0);
        assertEquals(MESSAGE, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content PendingIntent must carry FLAG_IMMUTABLE; the bitwise test passes whatever
        // other flags are set.
        assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/nabzebazaar/update", tap.getDataString());
        // the stored file link is the release's file link (none here), not its page
        assertEquals("", NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).getString("auful", null));

        // the same release (slug) again posts nothing
        ((NotificationManager) NabzeBazaarApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        SharedPreferences settings = NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0);
        // Removing "aumsg" and waiting for it to be written again signals that the second check
        // has finished. Without it the null check below could run before the check and pass for
        // the wrong reason.
        settings.edit().remove("aumsg").commit();
        // Pausing and resuming the activity runs the update check a second time.
        main.pause().resume();
        waitFor(() -> settings.contains("aumsg"));
        // All notifications were cancelled earlier, so an empty slot 0 means the repeated release
        // posted nothing new.
        assertNull(notifications().getNotification(0));
    }

    @Test
    public void versionBelowTheMinimumGetsTheForcedUpdateScreen() throws Exception {
        // Setting versionName to 2.9.0 puts the installed app under the release's minimum, which
        // turns the notice into the forced screen.
        shadowOf(NabzeBazaarApp.getInstance().getPackageManager())
                .getInternalMutablePackageInfo(NabzeBazaarApp.getInstance().getPackageName()).versionName = "2.9.0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand back the intent it polled. Each call consumes
        // one started activity, so polling skips activities of other classes until
        // AppUpdateActivity is started.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(AppUpdateActivity.class.getName()));
        AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, next[0]).setup().get();
        String text = ((TextView) update.findViewById(R.id.txtUpgrade)).getText().toString();
        // The screen text begins with the update message and ends with the release notes; the text
        // is passed as the failure message to show what was found.
        assertTrue(text, text.startsWith(MESSAGE) && text.endsWith("Faster lists; price chart fixes."));
        // The cancel button carries the exit string, and no notification is posted on the forced
        // path.
        assertEquals(update.getString(R.string.exit), ((TextView) update.findViewById(R.id.cancel)).getText().toString());
        assertNull(notifications().getNotification(0));
        // Back must leave the forced update screen open.
        update.onBackPressed();
        assertTrue(!update.isFinishing());
    }
}

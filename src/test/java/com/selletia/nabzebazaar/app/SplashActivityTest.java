/*
 * Robolectric tests that start SplashActivity against the test server held in the inherited
 * `server` field. Each test waits for the screen the splash launches next, then checks the rows
 * stored through the NabzDatabaseHelper singleton. The shared "settings" preferences steer which
 * screen is chosen and whether the stored hash is reused. Stopping the server and starting a new
 * one lets a test force a failed load and then a working retry.
 */
package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.NabzDatabaseHelper;
import com.selletia.nabzebazaar.util.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTestBase {

    /**
     * Counts every row of a table with DatabaseUtils.queryNumEntries, so the tests can see how
     * much of the server's category and shop data was written.
     */
    private static long rows(String table) {
        return DatabaseUtils.queryNumEntries(NabzDatabaseHelper.getInstance().getReadableDatabase(), table);
    }

    /**
     * Polls until the activity shadow reports a started activity. The one-element array lets the
     * lambda keep the intent it saw in the check that succeeded, so no second call is needed to
     * return it.
     */
    private static Intent nextScreen(SplashActivity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void launchFillsCategoriesAndShopsThenOpensIntro() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = nextScreen(activity);

        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started the next screen, so pressing back cannot
        // return to it.
        assertTrue(activity.isFinishing());
        // 3 roots with 7 children in the server's tree, 4 shops
        assertEquals(10, rows(NabzDatabaseHelper.TABLE_CATEGORIES));
        assertEquals(4, rows(NabzDatabaseHelper.TABLE_SOURCES));
    }

    @Test
    public void settingsChooseTheNextScreen() throws Exception {
        // With both "saint" and "satos" stored as false, the splash goes to MainActivity instead
        // of IntroActivity as in the first test.
        NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).edit()
                .putBoolean("saint", false).putBoolean("satos", false).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        // Stopping the server before launch makes the first load fail, so the retry view appears
        // and no category row is written.
        server.stop();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        View retryView = activity.findViewById(R.id.retryView1);

        waitFor(() -> retryView.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(NabzDatabaseHelper.TABLE_CATEGORIES));

        // A new server replaces the stopped one in the field before the retry, so the second
        // request reaches it.
        server = startServer();
        retryView.findViewById(R.id.retry_button).performClick();

        assertNotNull(nextScreen(activity));
        assertEquals(10, rows(NabzDatabaseHelper.TABLE_CATEGORIES));
    }

    @Test
    public void connectivityChangeRetriesAFailedLoad() throws Exception {
        server.stop();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.retryView1).getVisibility() == View.VISIBLE);

        server = startServer();
        // The connectivity broadcast alone, with no button click, is enough to make the failed
        // load run again.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertNotNull(nextScreen(activity));
    }

    @Test
    public void unchangedHashRewritesNothing() throws Exception {
        // The first launch stores the categories, and then one name is changed locally so the test
        // can detect whether a later load rewrites it.
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        NabzDatabaseHelper.getInstance().getWritableDatabase().execSQL(
                "UPDATE categories SET name = 'kept' WHERE id = 1");

        // Once the version is recorded the next start keeps the stored hash and sends it; the
        // server answers that nothing changed.
        NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).edit()
                .putInt("avc", AppInfo.getVersionCode(NabzeBazaarApp.getInstance())).commit();
        // If this launch had rewritten the categories, row 1 would lose the "kept" name.
        nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());

        assertEquals("kept", DatabaseUtils.stringForQuery(NabzDatabaseHelper.getInstance().getReadableDatabase(),
                "SELECT name FROM categories WHERE id = 1", null));
    }
}

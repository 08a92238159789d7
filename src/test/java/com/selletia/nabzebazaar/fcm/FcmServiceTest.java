/*
 * Tests the push message paths. A refreshed token is sent to the server with device details and
 * enables the notification preferences. A message handed to FcmService on a worker thread posts a
 * notification under id 17651, built from its data fields. It instead opens its link when marked
 * on_background, and is dropped when its category is muted in settings. The older GCM broadcast
 * reaches GcmService and posts the same kind of notification.
 */
package com.selletia.nabzebazaar.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.fragments.SettingsFragment;
import com.selletia.nabzebazaar.gcm.GcmService;
import com.selletia.nabzebazaar.util.DeviceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class FcmServiceTest extends AppTestBase {

    /**
     * Every notification checked here is read under this one id, so a later message takes the
     * earlier one's slot.
     */
    static final int ID = 17651;

    static Notification posted() {
        return shadowOf((NotificationManager) NabzeBazaarApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(ID);
    }

    /**
     * Builds a data bundle from alternating keys and values; the count must be even, since an odd
     * one reads past the end of the array and throws.
     */
    static Bundle message(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
        return b;
    }

    /** Hands the message to FcmService as the push service does: on a worker thread. */
    static void deliver(Bundle data) throws Exception {
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        // Joining the thread makes the delivery finish before the test checks what was posted.
        Thread t = new Thread(() -> service.onMessageReceived(new RemoteMessage(data)));
        t.start();
        t.join();
    }

    @Test
    public void newTokenRegistersTheDeviceAndEnablesTheNotificationOptions() throws Exception {
        // The token that the listener reads and sends on refresh.
        FirebaseInstanceId.setToken(NabzeBazaarApp.getInstance(), "fcm-token-1");
        Robolectric.buildService(FcmInstanceIDListenerService.class).create().get().onTokenRefresh();

        String uid = DeviceInfo.getInstance().getUid();
        // Registration is asynchronous, so the test waits both for the server to record the device
        // under its uid and for "apshnf" to be saved as true.
        waitFor(() -> server.device(uid) != null
                && NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).getBoolean("apshnf", false));
        Map<String, String> sent = server.device(uid);
        assertEquals("fcm-token-1", sent.get("token"));
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, sent.get("os"));
        assertEquals("3.2.0", sent.get("version"));
        assertEquals("G", sent.get("store"));
        assertEquals("", sent.get("email"));

        BrowseActivity settings = Robolectric.buildActivity(BrowseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://settings"))).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Once registration has succeeded, the settings screen enables the "npbac" preference.
        assertTrue(fragment.findPreference("npbac").isEnabled());
    }

    @Test
    public void pushMessageShowsItsNotification() throws Exception {
        deliver(message("title", "Price drop", "message", "Galaxy A54 is cheaper today",
                "intent_uri", "nabz://product?id=101&title=x", "vibrate", "true", "from", "12345"));

        Notification n = posted();
        assertNotNull(n);
        assertEquals("Price drop", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Galaxy A54 is cheaper today", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // A "vibrate" value of "true" adds DEFAULT_VIBRATE to the notification defaults.
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        // The "intent_uri" field becomes the data of the intent fired on tap.
        assertEquals("nabz://product?id=101&title=x", shadowOf(n.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void backgroundMessageOpensItsLinkAndMutedCategoriesAreDropped() throws Exception {
        // With "on_background" set no notification is posted; the link is started as an activity
        // from the application context instead.
        deliver(message("message", "x", "intent_uri", "nabz://home", "on_background", "true"));
        assertNull(posted());
        assertEquals("nabz://home", shadowOf(NabzeBazaarApp.getInstance()).getNextStartedActivity().getDataString());

        // Setting "anrtc" to false mutes "reply-comment" messages only; an "accept-comment"
        // message is still shown, so muting works per category.
        NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).edit().putBoolean("anrtc", false).commit();
        deliver(message("title", "New reply", "category", "reply-comment"));
        assertNull(posted());
        deliver(message("title", "Comment accepted", "category", "accept-comment"));
        assertEquals("Comment accepted", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void olderGcmPathShowsTheSameNotification() throws Exception {
        // The c2dm RECEIVE broadcast, limited to the app's package, reaches the app's receiver,
        // which starts GcmService with the message as extras.
        NabzeBazaarApp.getInstance().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(NabzeBazaarApp.getInstance().getPackageName())
                .putExtras(message("title", "Price drop", "message", "Cheaper today")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toService = shadowOf(NabzeBazaarApp.getInstance()).getNextStartedService();
        assertEquals(GcmService.class.getName(), toService.getComponent().getClassName());

        GcmService service = Robolectric.buildService(GcmService.class, toService).create().get();
        // Creating the service calls only onCreate, so the start command is delivered by hand; the
        // notification then appears asynchronously.
        service.onStartCommand(toService, 0, 1);
        waitFor(() -> posted() != null);
        // On this path the "message" field is shown as the notification's text.
        assertEquals("Cheaper today", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}

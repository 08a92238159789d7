/*
 * Checks the update screen. The first test caches an APK of the announced 1234 bytes, gives only a
 * Bazaar link, and expects the changelog shown without its HTML tags. There the install and Bazaar
 * buttons show and Google Play does not. Install, Bazaar and contact must start the install, the
 * store page and the feedback screen. The second test caches a 10-byte file and gives only a
 * Google Play link; install and Bazaar stay hidden, and Google Play shows.
 */
package com.selletia.nabzebazaar.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selletia.core.utils.CacheUtils;
import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.data.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

public class UpdateActivityTest extends AppTestBase {

    @Test
    public void offersTheDownloadedUpdateAndTheStoresAndEachButtonOpensItsTarget() throws Exception {
        // The cached file is named after the last segment of the "file" URL and written with 1234
        // bytes, equal to file_size.
        try (FileOutputStream out = new FileOutputStream(new File(CacheUtils.getCachePath(), "nabz-2.apk"))) {
            out.write(new byte[1234]);
        }
        Intent intent = new Intent(NabzeBazaarApp.getInstance(), UpdateActivity.class)
                .putExtra("changelog", "<b>New:</b> faster lists").putExtra("file", "http://127.0.0.1:8765/dl/nabz-2.apk")
                .putExtra("file_size", 1234).putExtra("bazaar", "https://cafebazaar.ir/app/x").putExtra("google_play", "");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();

        // The <b> tags are dropped, so only the plain text of the changelog is compared.
        assertEquals("New: faster lists", ((TextView) activity.findViewById(R.id.txtUpgrade)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnUpgrade).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBazaar).getVisibility());
        // google_play is an empty string here, so that button stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnGooglePlay).getVisibility());

        activity.findViewById(R.id.btnUpgrade).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent carries the APK MIME type and points at the file under its cached
        // name.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("nabz-2.apk", install.getData().getLastPathSegment());
        activity.findViewById(R.id.btnBazaar).performClick();
        assertEquals("https://cafebazaar.ir/app/x", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnContact).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseActivity.class.getName(), contact.getComponent().getClassName());
        // The screen is passed as its id minus one, so the feedback screen arrives as FEEDBACK -
        // 1.
        assertEquals(AppConstants.FEEDBACK - 1, contact.getIntExtra("EFN", -1));
    }

    @Test
    public void partialDownloadHidesInstall() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(CacheUtils.getCachePath(), "nabz-3.apk"))) {
            // 10 bytes against an announced 1234, so the download counts as unfinished.
            out.write(new byte[10]);
        }
        Intent intent = new Intent(NabzeBazaarApp.getInstance(), UpdateActivity.class)
                .putExtra("changelog", "x").putExtra("file", "http://127.0.0.1:8765/dl/nabz-3.apk")
                .putExtra("file_size", 1234).putExtra("bazaar", "").putExtra("google_play", "https://play.google.com/x");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();

        // With the file short and the Bazaar link empty, only the Google Play button remains.
        assertEquals(View.GONE, activity.findViewById(R.id.btnUpgrade).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnBazaar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnGooglePlay).getVisibility());
    }
}

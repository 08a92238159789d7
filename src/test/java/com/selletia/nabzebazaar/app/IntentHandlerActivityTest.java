package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class IntentHandlerActivityTest extends AppTestBase {

    /** Opens a web link the way the system does: in the activity the manifest picks for it. */
    private static IntentHandlerActivity handle(String url) {
        // The BROWSABLE category is added the way the system adds it to links opened from a
        // browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Fails at once if the manifest stops routing this link to IntentHandlerActivity, before
        // any behaviour is checked.
        assertEquals(IntentHandlerActivity.class.getName(),
                NabzeBazaarApp.getInstance().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(IntentHandlerActivity.class, intent).setup().get();
    }

    private static Intent next(IntentHandlerActivity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lookup may be asynchronous, so this polls until an activity has been started.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void anOfferLinkOpensItsProduct() throws Exception {
        IntentHandlerActivity a = handle("https://go.example/i/iUEL6fc");
        // The progress view is checked right after setup, while the short link is still being
        // resolved.
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress).getVisibility());

        assertEquals("nabz://product?id=101", next(a).getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void categoryBundleAndAccountLinksOpenTheirScreens() throws Exception {
        Intent category = next(handle("https://catalog.example/category/cK894Xe"));
        assertEquals(MainActivity.class.getName(), category.getComponent().getClassName());
        // Category links open MainActivity on screen FRAGMENT_BUNDLE - 1, with the category id
        // passed as a string under ECI.
        assertEquals(AppConstants.FRAGMENT_BUNDLE - 1, category.getIntExtra("EFN", -1));
        assertEquals("1", category.getStringExtra("ECI"));

        // A bundle link's number is passed as the int extra EBI, and the 0 default would show a
        // missing extra.
        assertEquals(7, next(handle("http://links.example/b/7")).getIntExtra("EBI", 0));

        IntentHandlerActivity verify = handle("https://links.example/u/v/ABC123");
        Intent login = next(verify);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("IS_ADDING_ACCOUNT", false));
        // The last path segment of an account link is passed as the code extra extvc.
        assertEquals("ABC123", login.getStringExtra("extvc"));
        assertTrue(verify.isFinishing());
        Intent forgot = next(handle("https://catalog.example/user/f/XYZ"));
        assertEquals("XYZ", forgot.getStringExtra("extvc"));
        // A forgot-password link passes its code the same way but leaves out IS_ADDING_ACCOUNT,
        // unlike the verify link above it.
        assertEquals(false, forgot.hasExtra("IS_ADDING_ACCOUNT"));
    }

    @Test
    public void anUnknownHashClosesTheScreen() throws Exception {
        IntentHandlerActivity a = handle("https://go.example/c/nothing");
        waitFor(a::isFinishing);
        // Nothing is started for a hash the server does not know.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aLinkThatCannotBeResolvedSaysSoAndCloses() throws Exception {
        server.stop();
        server = null;
        IntentHandlerActivity a = handle("https://go.example/i/iUEL6fc");
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }
}

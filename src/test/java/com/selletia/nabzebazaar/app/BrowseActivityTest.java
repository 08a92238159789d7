package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.AboutFragment;
import com.selletia.nabzebazaar.app.fragments.CommentReplyFragment;
import com.selletia.nabzebazaar.app.fragments.FavoritesFragment;
import com.selletia.nabzebazaar.app.fragments.ProductImagesFragment;
import com.selletia.nabzebazaar.app.fragments.SettingsFragment;
import com.selletia.nabzebazaar.app.fragments.WebViewFragment;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.model.Comment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BrowseActivityTest extends AppTestBase {

    /** Opens a nabz:// link in the screen the manifest picks for it. */
    public static ActivityController<BrowseActivity> open(String uri) {
        // setPackage limits resolution to the app, and the assertion proves the manifest sends the
        // link to BrowseActivity before the screen is built directly.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage("com.selletia.nabzebazaar");
        assertEquals(BrowseActivity.class.getName(),
                NabzeBazaarApp.getInstance().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<BrowseActivity> c = Robolectric.buildActivity(BrowseActivity.class, intent).setup();
        MainActivityTest.idle();
        return c;
    }

    private static Fragment shown(BrowseActivity a) {
        // The fragment in the content frame; after a pop, it is the one that was underneath.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void aFirstRunShowsTheTermsAndAcceptingOpensTheMainScreen() throws Exception {
        // With "saint" false, starting from the splash screen's next intent shows the terms
        // instead of the main screen.
        NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).edit().putBoolean("saint", false).commit();
        BrowseActivity a = Robolectric.buildActivity(BrowseActivity.class, MainActivityTest.splashNext()).setup().get();
        assertEquals(a.getString(R.string.terms_of_use_dialog_title), a.toolbar.titleView.getText().toString());
        assertEquals(View.GONE, a.toolbar.navButton.getVisibility());
        a.findViewById(R.id.button1).performClick();

        // Read with true as the default, so this passes only if accepting actually wrote false.
        assertFalse(NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).getBoolean("satos", true));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void linkHostsAndScreenNumbersPickTheScreen() throws Exception {
        assertTrue(shown(open("nabz://about").get()) instanceof AboutFragment);
        assertTrue(shown(open("nabz://feedback").get()) instanceof FavoritesFragment);

        Fragment reply = shown(open("nabz://commentReply?id=5&user_name=Sara&text=Hi").get());
        assertTrue(reply instanceof CommentReplyFragment);
        // The link's query values reach the fragment as a Comment stored under "ec".
        assertEquals("Sara", ((Comment) reply.getArguments().getSerializable("ec")).userName);

        BrowseActivity images = open("nabz://product_images/?id=101&name=Nova").get();
        assertTrue(shown(images) instanceof ProductImagesFragment);
        assertEquals(String.format(images.getString(R.string.photos_), "Nova"), images.toolbar.titleView.getText().toString());

        // a new intent goes on the back stack; numbers are the screen id minus one
        ActivityController<BrowseActivity> c = open("nabz://settings");
        assertTrue(shown(c.get()) instanceof SettingsFragment);
        // The web view screen is asked for with FRAGMENT_URL - 1 and the address under "etul".
        c.newIntent(new Intent().putExtra("EFN", AppConstants.FRAGMENT_URL - 1).putExtra("etul", "http://127.0.0.1:8765/"));
        MainActivityTest.idle();
        assertTrue(shown(c.get()) instanceof WebViewFragment);
        // Popping must bring the settings screen back, which shows the new intent pushed onto the
        // stack and did not replace the screen.
        c.get().getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shown(c.get()) instanceof SettingsFragment);
    }
}

/*
 * Tests the profile tab of MainActivity for a guest and for a signed-in user, and the
 * ProfileActivity screen with the user's products and the name edit. find searches a fragment
 * manager and, recursively, each fragment's child manager for the first fragment of the type that
 * has a view. profileTab switches the pager to page 0 and waits until such a ProfileFragment
 * exists. The signed-in tests reuse the account stored by ProductCommentsFragmentTest.signedIn,
 * and the test server supplies the profile data and products.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.LoginActivity;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.ProfileActivity;
import com.selletia.nabzebazaar.model.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProfileFragmentTest extends AppTestBase {

    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Searches depth first in manager order. A fragment without a view is neither returned nor
        // searched into, so fragments whose views are not created are skipped.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = f.getView() == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** MainActivity as launched, then its first tab (the profile). */
    static View profileTab(MainActivity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0, false);
        // The one-element array lets the polling lambda pass out the view it found, since a lambda
        // can only capture effectively final locals.
        final View[] tab = new View[1];
        waitFor(() -> {
            ProfileFragment f = find(main.getSupportFragmentManager(), ProfileFragment.class);
            return (tab[0] = f == null ? null : f.getView()) != null;
        });
        return tab[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void guestSeesTheGuestViewAndIsAskedToSignIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = profileTab(main);
        assertEquals(main.getString(R.string.guest_user), text(tab, R.id.name));
        assertEquals(main.getString(R.string.login_to_your_account), text(tab, R.id.email));

        tab.findViewById(R.id.favorites).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.login_to_view_favorites), text(prompt.getWindow().getDecorView(), R.id.textView1));
        prompt.findViewById(R.id.button2).performClick();

        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("ENA", -1));
        assertEquals(2, login.getIntExtra("ENLA", -1));
    }

    @Test
    public void signedInUserSeesTheAccountAndItsRowsOpenTheirScreens() throws Exception {
        ProductCommentsFragmentTest.signedIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View tab = profileTab(main);
        assertEquals("سارا", text(tab, R.id.name));
        assertEquals("sara@example.com", text(tab, R.id.email));
        Canvas canvas = new Canvas();
        tab.findViewById(R.id.avatar).draw(canvas);
        // Drawing the avatar on a shadow-backed canvas records its text; the first drawn text is
        // the first letter of the stored full name.
        assertEquals("س", shadowOf(canvas).getDrawnTextEvent(0).text);

        tab.findViewById(R.id.account).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // MainActivity is single-task: the rows' intents come back to it
        tab.findViewById(R.string.options).performClick();
        // controller.newIntent delivers each started intent to the running MainActivity, and the
        // wait then finds the new fragment nested among its fragments.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        waitFor(() -> find(main.getSupportFragmentManager(), SettingsFragment.class) != null);
        tab.findViewById(R.string.about).performClick();
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        waitFor(() -> find(main.getSupportFragmentManager(), AboutFragment.class) != null);
    }

    @Test
    public void profileScreenShowsTheUserAndTheirProductsAndEditsTheName() throws Exception {
        ProductCommentsFragmentTest.signedIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View screen = profile.getWindow().getDecorView();
        // Waits until the server's profile data has filled profileInfo.
        waitFor(() -> text(screen, R.id.profileInfo).startsWith("09120000001"));
        UserProductsFragment products = find(profile.getSupportFragmentManager(), UserProductsFragment.class);
        assertNotNull(products);
        ListView list = products.getView().findViewById(R.id.listView);
        // At least 3 adapter items means the user's products have arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);

        profile.findViewById(R.id.editProfile).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog opens with the stored name.
        assertEquals("سارا", text(edit.getWindow().getDecorView(), R.id.editText1));
        ((TextView) edit.findViewById(R.id.editText1)).setText(" Sara Ahmadi ");
        edit.findViewById(R.id.button_positive).performClick();

        waitFor(() -> !edit.isShowing());
        // The spaces around the typed name are dropped, both on screen and in the Session.
        assertEquals("Sara Ahmadi", text(screen, R.id.name));
        assertEquals("Sara Ahmadi", Session.getInstance().fullName);
    }
}

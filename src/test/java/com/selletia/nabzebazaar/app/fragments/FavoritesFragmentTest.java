/*
 * Tests the favorites list and the "my products" list, both reached from the profile tab.
 * Signed-in cases use ListScreens.signIn so the server returns the user's lists, a guest sees the
 * empty view, and a stopped server shows the retry view with its message.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class FavoritesFragmentTest extends ListScreens {

    /** The favorites screen as the profile tab's row opens it. */
    private static FavoritesFragment openFavorites() {
        // The favorites row is found with R.string.feedback used as a view id. Its click starts an
        // intent that is handed back to the same MainActivity, and shown returns the fragment it
        // then displays.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        profileTab(main.get()).getView().findViewById(R.string.feedback).performClick();
        return shown(main.newIntent(started(main.get())).get());
    }

    @Test
    public void profileRowShowsTheUsersFavorites() throws Exception {
        signIn();
        FavoritesFragment f = openFavorites();
        ListView list = list(f.getView());

        // The signed-in user has two favorites on the server.
        waitFor(() -> titles(list).size() == 2);
        assertEquals(Arrays.asList("Nova S21 128GB", "Nova Tab 10"), titles(list));
        // Tapping a row's selector1 opens the product with CALLER "Favorites".
        row(list, 0).findViewById(R.id.selector1).performClick();
        assertEquals("Favorites", started(f.getActivity()).getStringExtra("CALLER"));
    }

    @Test
    public void guestIsAskedToSignIn() throws Exception {
        // Without signIn, the list shows the empty view asking the user to log in.
        View empty = openFavorites().getView().findViewById(R.id.empty_view);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(empty.getContext().getString(R.string.login_to_see_favorites), ((TextView) empty).getText().toString());
    }

    /** "My products": the profile tab's favorites row opens the profile with the user's products. */
    private static UserProductsFragment openMyProducts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "my products" row is found by R.id.favorites. Its intent is used to build
        // ProfileActivity, whose first fragment is taken as the UserProductsFragment.
        profileTab(main).getView().findViewById(R.id.favorites).performClick();
        Intent profile = started(main);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        return (UserProductsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void profileShowsMyProducts() throws Exception {
        signIn();
        ListView list = list(openMyProducts().getView());

        // The signed-in user has three products, listed in the server's order.
        waitFor(() -> titles(list).size() == 3);
        assertEquals(Arrays.asList("Nova S21 128GB", "Nova S21 Ultra 256GB", "پاوربانک Volt 10000"), titles(list));
    }

    @Test
    public void myProductsFailingOffersRetry() throws Exception {
        signIn();
        // The server is stopped after signing in, so only the products request fails and the retry
        // view shows the profile message.
        server.stop();
        View retry = openMyProducts().getView().findViewById(R.id.retryView1);

        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(retry.getContext().getString(R.string.feedback_message_user_profile),
                ((TextView) retry.findViewById(R.id.retry_message)).getText().toString());
    }
}

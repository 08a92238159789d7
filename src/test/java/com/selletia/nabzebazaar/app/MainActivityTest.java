package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.AboutFragment;
import com.selletia.nabzebazaar.app.fragments.CategoriesFragment;
import com.selletia.nabzebazaar.app.fragments.FavoritesFragment;
import com.selletia.nabzebazaar.app.fragments.HomeFragment;
import com.selletia.nabzebazaar.app.fragments.ProductListFragment;
import com.selletia.nabzebazaar.app.fragments.ProfileFragment;
import com.selletia.nabzebazaar.app.fragments.SettingsFragment;
import com.selletia.nabzebazaar.data.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


public class MainActivityTest extends AppTestBase {

    /** The app from its launcher for a returning user: the splash fills the local db, then the main screen opens on home. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        // Setting both first-run flags to false makes the splash go straight to the main screen;
        // commit writes them before the splash reads them.
        NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).edit()
                .putBoolean("saint", false).putBoolean("satos", false).commit();
        Intent next = splashNext();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Home appears in tab 2 only after loading finishes, so this polls for it.
        waitFor(() -> top(main.get(), 2) instanceof HomeFragment);
        return main;
    }

    /** Runs the splash until it opens its next screen, then closes it as the system would. */
    public static Intent splashNext() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The splash opens its next screen only after its work is done, so this polls.
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        // Taking the splash through pause, stop and destroy closes it before the next screen is
        // built from its intent.
        splash.pause().stop().destroy();
        return next[0];
    }

    /** The fragment on top of a tab's own back stack. */
    public static Fragment top(MainActivity a, int tab) {
        // The tab's own fragment keeps its screens in its child fragment manager, under
        // content_frame.
        return a.pagerAdapter.fragments[tab].getChildFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void idle() {
        // Runs every task queued on the main looper, so fragment transactions and posted work
        // complete before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int selectedTab(MainActivity a) {
        // The tab strip's first child holds one view per tab; -1 means none is selected.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) if (tabs.getChildAt(i).isSelected()) return i;
        return -1;
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static Intent screen(int efn) {
        return new Intent(NabzeBazaarApp.getInstance(), MainActivity.class).putExtra("EFN", efn);
    }

    @Test
    public void eachTabKeepsItsOwnBackStack() throws Exception {
        ActivityController<MainActivity> c = startApp();
        MainActivity a = c.get();
        assertEquals(2, selectedTab(a));
        assertEquals(a.getString(R.string.app_name_fa), a.toolbar.titleView.getText().toString());

        // A bundle link switches to tab 1, passes its id as EBI and decodes the title's %20 to a
        // space.
        c.newIntent(link("nabz://bundle/?id=2&title=New%20phones"));
        idle();
        assertEquals(1, selectedTab(a));
        assertEquals(2, top(a, 1).getArguments().getInt("EBI"));
        assertEquals("New phones", top(a, 1).getArguments().getString(Intent.EXTRA_TITLE));

        // Back first pops tab 1's own stack to categories, then a second back returns to the home
        // tab.
        a.onBackPressed();
        idle();
        assertTrue(top(a, 1) instanceof CategoriesFragment);
        a.onBackPressed();
        idle();
        assertEquals(2, selectedTab(a));
        assertTrue(top(a, 2) instanceof HomeFragment);
        a.findViewById(R.id.action_search).performClick();
        // A click on search starts an activity whose data host is "search".
        assertEquals("search", shadowOf(a).getNextStartedActivity().getData().getHost());
        // a long press on it only names it
        android.view.View search = a.findViewById(R.id.action_search);
        // A long press is built from raw touch events: down, one second of looper time so the
        // long-press timeout passes, then up with the same down time.
        long down = android.os.SystemClock.uptimeMillis();
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        search.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals(a.getString(R.string.search), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The long press only shows the toast and starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertTrue(top(a, 0) instanceof ProfileFragment);
        assertEquals(a.getString(R.string.account), a.toolbar.titleView.getText().toString());
        a.onBackPressed();
        a.onBackPressed();
        // From the profile tab, two back presses finish the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksAndScreenNumbersOpenTheirScreenInTheirTab() throws Exception {
        ActivityController<MainActivity> c = startApp();
        MainActivity a = c.get();

        // The encoded space in the id gives the category id "1 11", and the toolbar shows that
        // category's name.
        c.newIntent(link("nabz://cat/?id=1%2011"));
        idle();
        assertEquals(1, a.currentPage);
        assertEquals("1 11", top(a, 1).getArguments().getString("ECI"));
        assertEquals("گوشی هوشمند", a.toolbar.titleView.getText().toString());

        // Screen numbers are given as the constant minus one and open inside tab 1.
        c.newIntent(screen(AppConstants.FRAGMENT_OPTIONS - 1));
        idle();
        assertTrue(top(a, 1) instanceof SettingsFragment);
        c.newIntent(screen(AppConstants.FRAGMENT_ABOUTUS - 1));
        idle();
        assertTrue(top(a, 1) instanceof AboutFragment);
        c.newIntent(screen(AppConstants.FRAGMENT_FEEDBACK - 1));
        idle();
        assertTrue(top(a, 1) instanceof FavoritesFragment);

        // a plain start (e.g. up from a web page) clears the tab and shows home there
        c.newIntent(new Intent(a, MainActivity.class));
        idle();
        assertTrue(top(a, 1) instanceof HomeFragment);
        assertEquals(1, a.pagerAdapter.fragments[1].getChildFragmentManager().getBackStackEntryCount());

        c.newIntent(link("nabz://home"));
        idle();
        assertEquals(2, a.currentPage);
        assertTrue(top(a, 2) instanceof HomeFragment);
        assertEquals(2, a.pagerAdapter.fragments[2].getChildFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aRecreatedMainScreenFillsTheTabsItRestored() throws Exception {
        ActivityController<MainActivity> c = startApp();
        // After recreate, the restored tab fragments must be filled again, and tab 0 must still
        // open the profile.
        c.recreate();
        idle();
        MainActivity a = c.get();
        assertTrue(top(a, 2) instanceof HomeFragment);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0).performClick();
        idle();
        assertTrue(top(a, 0) instanceof ProfileFragment);
    }

    @Test
    public void aLinkThatStartsTheMainScreenIsShownToo() throws Exception {
        // Here the screen number arrives in the starting intent rather than through newIntent,
        // with no splash run first.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                screen(AppConstants.FRAGMENT_BUNDLE - 1).putExtra("EBI", 4)).setup().get();

        // Polls until the bundle's product list is on top of tab 1.
        waitFor(() -> top(a, 1) instanceof ProductListFragment);
        assertEquals(1, selectedTab(a));
        assertEquals(4, top(a, 1).getArguments().getInt("EBI"));
    }
}

/*
 * Tests the home tab of MainActivity. Cards are added to the scroller as pages arrive from the
 * server, and scrolling to the bottom asks for the next page. The tests also cover retrying a
 * failed page, dropping an answer that arrives after a configuration change, and the rate and
 * invite cards whose timing depends on counters in "settings". Because the loads run
 * asynchronously, each step waits for an exact child count before going on.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.MainActivityTest;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.ProductActivity;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.model.Product;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class HomeFragmentTest extends AppTestBase {

    private static SharedPreferences settings() {
        return NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The home cards once the first page arrived (the rate or invite card, if shown, comes first). */
    private static LinearLayout cards(MainActivity a, int count) throws InterruptedException {
        // The wait is on an exact count, so it also fails if a stale or duplicate page adds extra
        // cards.
        LinearLayout scroller = a.findViewById(R.id.scroller);
        waitFor(() -> scroller.getChildCount() == count);
        return scroller;
    }

    private static void rotate(ActivityController<MainActivity> c) {
        // The current configuration is copied with only the orientation changed. Each rotation
        // makes the home screen load its first page again, which is why the tests then wait for 8
        // cards.
        Configuration landscape = new Configuration(c.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(landscape);
    }

    @Test
    public void homeShowsBannerAndBundleCardsThatOpenWhatTheyLinkTo() throws Exception {
        MainActivity a = MainActivityTest.startApp().get();
        // The first page gives 8 children, and child 1 is the "New phones" bundle card.
        LinearLayout scroller = cards(a, 8);
        View card = scroller.getChildAt(1);
        ViewGroup grid = card.findViewById(R.id.grid);
        assertEquals("New phones", text(card, R.id.bundleTitle));
        assertEquals("Nova S21 128GB", text(grid.getChildAt(0), R.id.name));

        card.findViewById(R.id.button1).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        // The bundle's "more" button asks for the last fragment slot (fragmentCount minus 1), with
        // bundle id 2 as EBI and the bundle name as the title.
        assertEquals(AppConstants.fragmentCount - 1, more.getIntExtra("EFN", -1));
        assertEquals(2, more.getIntExtra("EBI", 0));
        assertEquals("New phones", more.getStringExtra(Intent.EXTRA_TITLE));

        grid.getChildAt(1).performClick();
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // The grid's second item is product 102, which opens with CALLER "Home".
        assertEquals(102, ((Product) product.getSerializableExtra("EP")).id);
        assertEquals("Home", product.getStringExtra("CALLER"));

        View banner = a.findViewById(R.id.banner);
        // The banner becomes visible only after its data arrives. Its click opens the banner link
        // as the intent's data.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        assertEquals("https://noor.example/sale", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void scrollingToTheBottomLoadsPagesUntilAShortOne() throws Exception {
        MainActivity a = MainActivityTest.startApp().get();
        ScrollView scrollView = a.findViewById(R.id.scrollView1);
        cards(a, 8);

        // Child height minus viewport height is the largest scroll offset, so this reaches the
        // bottom and asks for page 2. That page adds two cards, making 10, and child 9 is
        // "Editors' choice", whose button opens a web link.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
        View editors = cards(a, 10).getChildAt(9);
        assertEquals("Editors' choice", text(editors, R.id.bundleTitle));
        editors.findViewById(R.id.button1).performClick();
        assertEquals("https://noor.example/editors", shadowOf(a).getNextStartedActivity().getDataString());

        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
        // Page 2 was short, so scrolling to the bottom again asks for no further page and the
        // pagination spinner stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.pagination_loading).getVisibility());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainAndAnAnswerFromBeforeARebuildIsDropped() throws Exception {
        ActivityController<MainActivity> c = MainActivityTest.startApp();
        MainActivity a = c.get();
        ScrollView scrollView = a.findViewById(R.id.scrollView1);
        cards(a, 8);
        // With the server stopped after page 1, the request for page 2 fails and the retry view
        // appears.
        server.stop();
        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
        waitFor(() -> a.findViewById(R.id.retryView1).getVisibility() == View.VISIBLE);

        server = startServer();
        // Scrolling back to the top and then to the bottom again asks for page 2 anew, now from
        // the new server.
        scrollView.scrollTo(0, 0);
        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
        cards(a, 10);

        // the answer for page 2, asked for just before the screen is rebuilt, is not added to it
        rotate(c);
        cards(a, 8);
        scrollView.scrollTo(0, 0);
        // Scrolling to the bottom asks for page 2. Idling runs the queued work, and the loop then
        // waits up to 500 times 10 ms for the answer to be posted to the main looper, so the
        // rotation comes between its arrival and its handling.
        scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        rotate(c);
        // Only 8 cards with "New phones" at index 1 show that the late page 2 answer was not
        // appended.
        assertEquals("New phones", text(cards(a, 8).getChildAt(1), R.id.bundleTitle));
    }

    @Test
    public void rateAndInviteCardsComeEveryIntervalOfLoads() throws Exception {
        ActivityController<MainActivity> c = MainActivityTest.startApp();
        MainActivity a = c.get();
        cards(a, 8);

        // With these counters the next load shows both the rate and the invite card ahead of the
        // 8, giving 10 children with rate first.
        settings().edit().putLong("alc", 14).putInt("lcit", 7).putLong("aic", 18).commit();
        rotate(c);
        LinearLayout scroller = cards(a, 10);
        View rate = scroller.getChildAt(0);
        View invite = scroller.getChildAt(1);
        rate.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, rate.getVisibility());
        // Cancelling hides the rate card and stores 14 under "lcit".
        assertEquals(14, settings().getInt("lcit", 0));

        invite.findViewById(R.id.invite).performClick();
        assertEquals(View.GONE, invite.getVisibility());
        // Tapping invite hides its card and starts the app-invite intent for a result.
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE",
                shadowOf(a).getNextStartedActivityForResult().intent.getAction());

        // 15 and 19 loads: neither card; at 28 the rate card returns, the invite card never does
        rotate(c);
        cards(a, 8);
        assertNull(a.findViewById(R.id.rate));
        // With "alc" at 28 the rate card returns, making 9 children. The invite card stays absent
        // even though "aic" was moved.
        settings().edit().putLong("alc", 28).putLong("aic", 27).commit();
        rotate(c);
        cards(a, 9);
        assertNull(a.findViewById(R.id.invite));
        a.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=com.selletia.nabzebazaar", shadowOf(a).getNextStartedActivity().getDataString());
        // Tapping the rate card opens the store page in the market app and stores true under
        // "lcds".
        assertTrue(settings().getBoolean("lcds", false));
    }

    @Test
    public void aFailedLoadShowsTheHomeMessageAndRetryLoadsAgain() throws Exception {
        ActivityController<MainActivity> c = MainActivityTest.startApp();
        MainActivity a = c.get();
        cards(a, 8);
        server.stop();

        // The rotation makes the home screen reload while the server is stopped, so the first page
        // fails and the home feedback message appears.
        rotate(c);
        View feedback = a.findViewById(R.id.retryView1);
        waitFor(() -> feedback.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.feedback_message_home), text(feedback, R.id.retry_message));

        server = startServer();
        // Retrying against the new server loads the first page's 8 cards and hides the feedback
        // view.
        feedback.findViewById(R.id.retry_button).performClick();
        cards(a, 8);
        assertEquals(View.GONE, feedback.getVisibility());
    }
}

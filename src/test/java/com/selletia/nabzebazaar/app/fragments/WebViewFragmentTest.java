/*
 * Drives the web view screen from a nabz deep link whose query carries the page url and title. The
 * test opens the page under that title, switches to a retry view when the page reports an error,
 * and reloads from the retry button. It then shares the url and title through a chooser, and
 * leaves through the toolbar's navigation button to the main screen.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.BrowseActivity;
import com.selletia.nabzebazaar.app.BrowseActivityTest;
import com.selletia.nabzebazaar.app.MainActivity;

import org.junit.Test;

public class WebViewFragmentTest extends AppTestBase {

    private static final String PAGE = "http://127.0.0.1:8765/img/b1-s.png";

    @Test
    public void aPageOpensWithItsTitleAPageErrorOffersRetryAndShareSendsTheUrl() throws Exception {
        // The url and title travel as query parameters of the link, so the page address must stay
        // free of its own query for the parse to hold.
        BrowseActivity a = BrowseActivityTest.open("nabz://webView?url=" + PAGE + "&title=Sale").get();
        WebView web = a.findViewById(R.id.webView);
        assertEquals("Sale", a.toolbar.titleView.getText().toString());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        // the page fails to load (Robolectric's WebView renders nothing, so the test reports it)
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", PAGE);
        View retry = a.findViewById(R.id.retryView1);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        web.loadUrl("about:blank"); // so the reload is seen
        // After the click the last loaded url must be PAGE again, which proves the retry reloads
        // the failed page rather than whatever was shown last.
        retry.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        a.findViewById(R.id.action_share).performClick();
        // The started activity is a chooser; the send intent with the url as text and the title as
        // subject is wrapped in its EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Sale", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Navigating up starts MainActivity and finishes this screen, so the back stack does not
        // keep the web view.
        a.toolbar.navButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}

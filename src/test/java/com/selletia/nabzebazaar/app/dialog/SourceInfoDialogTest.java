package com.selletia.nabzebazaar.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.PageTestBase;
import com.selletia.nabzebazaar.app.ProductActivity;
import com.selletia.nabzebazaar.data.NabzDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class SourceInfoDialogTest extends PageTestBase {

    /** Taps the shop badge of Techno Kala's offer on product 101. */
    private static ProductActivity tapBadge() throws Exception {
        ProductActivity a = Robolectric.buildActivity(ProductActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://product?id=101"))).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        // Page 3 of the ViewPager holds the offers list. pageList, rows and rowViews come from
        // PageTestBase.
        ListView offers = pageList(pager, 3);
        // The test waits for at least three offer rows before tapping textView5, the badge, on the
        // first row.
        waitFor(() -> rows(offers).size() >= 3);
        rowViews(offers).get(0).findViewById(R.id.textView5).performClick();
        return a;
    }

    private static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void shopBadgeShowsTheShopAndCallsIt() throws Exception {
        ProductActivity a = tapBadge();

        List<String> texts = dialogTexts();
        assertTrue(texts.contains("Techno Kala"));
        assertTrue(texts.contains("Made-up computer store; sells some items in USD."));
        assertTrue(texts.contains("Sat-Wed 10:00-20:00"));
        assertTrue(texts.contains("https://technokala.example"));
        // Every phone number is shown on one line after the "تماس:" label, joined by a comma and
        // in Persian digits.
        assertTrue(texts.contains("تماس: ۰۲۱-۲۲۲۲۰۰۰۲,۰۲۱-۲۲۲۲۰۰۰۳"));

        // Tapping the phone line starts a VIEW intent with a tel: URI and places no call directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.textPhone1).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void aShopMissingHereIsFetchedFirst() throws Exception {
        // the shop list changed on the server since it was stored
        NabzDatabaseHelper.getInstance().getWritableDatabase().delete("sources", "id = 2", null);
        // Deleting shop 2's row and removing "shash" leaves nothing stored for the badge's shop,
        // so the dialog has to fetch the shop list.
        NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).edit().remove("shash").commit();
        tapBadge();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Right after the tap, the dialog shows only its progress bar because the shop is not yet
        // stored.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progressbarCont).getVisibility());

        // The shop's opening hours appear only after the fetch, and by then the progress bar is
        // gone.
        waitFor(() -> dialogTexts().contains("Sat-Wed 10:00-20:00"));
        assertEquals(View.GONE, dialog.findViewById(R.id.progressbarCont).getVisibility());
    }
}

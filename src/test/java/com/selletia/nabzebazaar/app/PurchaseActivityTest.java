package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.ProductCommentsFragmentTest;
import com.selletia.nabzebazaar.util.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Nothing in the app opens the store screen; these tests start it themselves. */
public class PurchaseActivityTest extends AppTestBase {

    /**
     * With both annotations, billing state is reset before and after each test, so paid answers or
     * owned items never carry over.
     */
    @Before
    @After
    public void unpaidStore() {
        BillingService.reset();
    }

    static void bazaarInstalled() {
        PackageInfo bazaar = new PackageInfo();
        // Only this package name is installed; the last test leaves it out to reach the
        // store-app-missing message.
        bazaar.packageName = "com.farsitel.bazaar";
        shadowOf(NabzeBazaarApp.getInstance().getPackageManager()).installPackage(bazaar);
    }

    /** The store screen, signed in with the store app present, once its list shows. */
    static PurchaseActivity openStore() throws Exception {
        ProductCommentsFragmentTest.signedIn();
        bazaarInstalled();
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        ListView list = store.findViewById(R.id.listView);
        // The list becoming visible marks the end of loading, so the progress view must be GONE by
        // then.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, store.findViewById(R.id.progressGrid).getVisibility());
        return store;
    }

    static void tap(PurchaseActivity store, int item) {
        ListView list = store.findViewById(R.id.listView);
        // The click passes a freshly built row, with the position used as both position and id.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    @Test
    public void storeAnswersUnpaidAndNothingIsReported() throws Exception {
        PurchaseActivity store = openStore();
        ListView list = store.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("تاریخچه قیمت", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText());

        tap(store, 1);
        // With billing reset, the store answers unpaid, so the payment_problem toast shows and the
        // server list stays empty.
        waitFor(() -> store.getString(R.string.payment_problem).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.purchases().isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedToTheServer() throws Exception {
        PurchaseActivity store = openStore();
        // The paid answer is set before the tap, so the purchase started by that tap is the one
        // that succeeds.
        BillingService.answerPaid(true);
        tap(store, 0);

        waitFor(() -> store.getString(R.string.payment_saved).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.purchases().get(0);
        assertEquals("remove-ad", sent.get("sku"));
        assertEquals("sara@example.com", sent.get("user"));
    }

    @Test
    public void ownedItemIsReportedAgainWithoutPaying() throws Exception {
        // Marking history as owned before the activity opens makes a tap on item 1 report the
        // purchase again without a payment. The reported order is owned-history.
        BillingService.setOwned("history");
        PurchaseActivity store = openStore();
        tap(store, 1);

        waitFor(() -> server.purchases().size() == 1);
        assertEquals("owned-history", server.purchases().get(0).get("order"));
    }

    @Test
    public void guestIsAskedToSignInAndMissingStoreAppIsExplained() throws Exception {
        // No sign-in has happened here, so tapping an item shows the login_to_start_iab prompt
        // instead of starting a purchase.
        PurchaseActivity guest = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        tap(guest, 0);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(guest.getString(R.string.login_to_start_iab),
                ((TextView) prompt.findViewById(R.id.textView1)).getText().toString());

        ProductCommentsFragmentTest.signedIn();
        // Signed in but with the store app not installed, the tap must explain that the store is
        // missing, and still nothing is reported.
        PurchaseActivity noStore = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        tap(noStore, 0);
        assertTrue(LoginActivityTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                noStore.getString(R.string.bazaar_not_installed)));
        assertTrue(server.purchases().isEmpty());
    }
}

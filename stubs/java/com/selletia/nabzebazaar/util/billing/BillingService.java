// Stand-in for the app's in-app billing helper (Cafe Bazaar IabHelper-like,
// com.selletia.nabzebazaar.util.billing.BillingService). No store is reached. It answers "not paid":
// a purchase fails and nothing is owned, unless a test's own call (answerPaid, setOwned) says otherwise.
package com.selletia.nabzebazaar.util.billing;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private static BillingService instance;
    private static boolean paid = false;
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    private boolean setupDone = false;
    private boolean disposed = false;
    private boolean asyncInProgress = false;

    /** The service set up by setup(Context), or null before that. */
    public static synchronized BillingService getInstance() {
        return instance;
    }

    /** Sets up the service once and returns it. */
    public static synchronized BillingService setup(Context context) {
        if (instance == null || instance.disposed) {
            instance = new BillingService();
            instance.setupDone = true;
        }
        return instance;
    }

    /** For tests: whether a purchase is paid from now on. */
    public static synchronized void answerPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** For tests: the items the user owns already. */
    public static synchronized void setOwned(String... skus) {
        owned.clear();
        for (String sku : skus) {
            owned.add(new Purchase("owned-" + sku, sku, "token-" + sku, System.currentTimeMillis()));
        }
    }

    /** For tests: back to "not paid", nothing owned, not set up. */
    public static synchronized void reset() {
        paid = false;
        owned.clear();
        instance = null;
    }

    /** No purchase flow is left pending by the stand-in, so no activity result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("BillingService was disposed of.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("BillingService is not set up. Can't perform operation: " + operation);
    }

    public synchronized void flagStartAsync(String operation) {
        if (asyncInProgress) throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation is in progress.");
        asyncInProgress = true;
    }

    public synchronized void flagEndAsync() {
        asyncInProgress = false;
    }

    /** Buys sku and tells the listener at once (on the calling thread). */
    public void purchase(String sku, OnPurchaseListener listener) {
        Purchase purchase = null;
        PurchaseResult result;
        synchronized (BillingService.class) {
            if (paid) {
                purchase = new Purchase("order-" + System.currentTimeMillis(), sku, "token-" + sku, System.currentTimeMillis());
                owned.add(purchase);
                result = new PurchaseResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } else {
                result = new PurchaseResult(BILLING_RESPONSE_RESULT_ERROR, "Not paid");
            }
        }
        listener.onPurchaseFinished(result, purchase);
    }

    /** The purchases the user owns. */
    public List<Purchase> queryPurchases() {
        checkSetupDone("queryPurchases");
        synchronized (BillingService.class) {
            return new ArrayList<Purchase>(owned);
        }
    }

    /** Consumes an owned purchase. */
    public PurchaseResult consume(Purchase purchase) {
        synchronized (BillingService.class) {
            if (purchase != null && owned.remove(purchase)) {
                return new PurchaseResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.sku);
            }
        }
        return new PurchaseResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
    }
}

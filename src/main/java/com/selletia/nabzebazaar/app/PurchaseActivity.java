/*
 * Shows the store's product list and runs the in-app purchase flow for a tapped item. When the
 * activity resumes and the user has an account and Bazaar is installed, the list stays hidden
 * behind a progress view. This happens only while no BillingService instance exists, and meanwhile
 * a restore or check task starts, chosen by API level. A tap leads to a login or not-installed
 * dialog, to a restore task for an already owned history or remove-ad SKU, or to a
 * PurchaseRunnable on a background thread. onPurchaseFinished stores the result in pendingPurchase
 * and sends it to the server, and onActionSelected later consumes that same pendingPurchase, so a
 * purchase must have finished first.
 */
package com.selletia.nabzebazaar.app;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.LoginHelperDialog;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.request.PurchaseSubscriptionRequest;
import com.selletia.nabzebazaar.ui.adapter.ProductListAdapter;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.billing.BillingService;
import com.selletia.nabzebazaar.util.billing.ConsumeRunnable;
import com.selletia.nabzebazaar.util.billing.OnConsumeListener;
import com.selletia.nabzebazaar.util.billing.OnPurchaseListener;
import com.selletia.nabzebazaar.util.billing.Purchase;
import com.selletia.nabzebazaar.util.billing.PurchaseResult;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends ToolbarActivity implements AdapterView.OnItemClickListener,
        OnPurchaseListener, OnConsumeListener {
    /**
     * SKU strings matched against the third field of a tapped list item and against Purchase.sku
     * in owns.
     */
    private final String removeAdSku = "remove-ad";
    private final String historySku = "history";
    private final String testSku = "test";
    private final String testSubscriptionSku = "test_subscription";
    private final List<String> pendingItems = new ArrayList<String>();
    /**
     * Shown while a payment is checked; only the failure branch of onPurchaseFinished dismisses
     * it.
     */
    ProgressDialog progressDialog;
    Handler handler = new Handler();
    /**
     * Written by onPurchaseFinished and read by onActionSelected, which consumes it.
     */
    private Purchase pendingPurchase;
    private ListView listView;

    @Override
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        toolbar.setNavMode(AppToolbar.NavMode.ARROW);
        toolbar.setTitleRes(R.string.nabzebazaar_store);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ProductListAdapter(this));
        listView.setOnItemClickListener(this);
        progressDialog = new ProgressDialog(this);
        // The decor background colour and layout listener are applied only from API 21 on,
        // matching the TargetApi(21) annotation.
        if (DeviceInfo.isApiAtLeast(21)) {
            getWindow().getDecorView().setBackgroundColor(
                    getResources().getColor(R.color.nabz));
            getWindow().getDecorView().addOnLayoutChangeListener(
                    new LayoutChangeListener(this));
        }
        NabzeBazaarApp.getInstance().getTracker().trackScreen("/Store");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation becomes the fast fade-out; 0 means no
        // enter animation.
        overridePendingTransition(0, R.anim.fast_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees the result first; only a result it does not handle goes to super, once.
        if (BillingService.getInstance() == null || !BillingService.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an account or without Bazaar nothing changes here, and the list keeps its
        // current visibility.
        if (AccountStorage.hasAccount() && DeviceInfo.isBazaarInstalled()) {
                findViewById(R.id.progressGrid).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                // A non-null BillingService means billing was already set up, so the list is shown
                // right away instead of waiting on a task.
                if (BillingService.getInstance() == null) {
                    // Devices below Ice Cream Sandwich run RestorePurchasesTask; newer ones run
                    // CheckPurchasesTask.
                    if (!DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                        new RestorePurchasesTask(this, this).execute();
                    } else {
                        new CheckPurchasesTask(this, this).execute();
                    }
                } else {
                    findViewById(R.id.progressGrid).setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are ';'-separated; the third field is the SKU.
        String[] splittedStr = ((String) listView.getAdapter().getItem(position)).split(";");
        // The checks run in a fixed order: login first, then Bazaar presence, and only then
        // ownership and purchase.
        if (!AccountStorage.hasAccount()) {
            new LoginHelperDialog(this, getString(R.string.login_to_start_iab), 5).show();
        } else if (!DeviceInfo.isBazaarInstalled()) {
            NabzeBazaarApp.getInstance().getTracker().trackScreen("/BazaarNotInstalled");
            new BazaarNotInstalledDialog(this, this).execute();
        } else {
                if (AccountStorage.hasAccount() && AccountStorage.loadAccount() != null) {
                    // An owned SKU is restored instead of bought again; for example, tapping the
                    // history item when owns(historySku) is true starts RestoreHistoryTask, and
                    // the return skips the progress dialog and purchase thread.
                    if (owns(historySku) && splittedStr[2].equals(historySku)) {
                        new RestoreHistoryTask(this, this).execute();
                        return;
                    } else if (owns(removeAdSku) && splittedStr[2].equals(removeAdSku)) {
                        new RemoveAdPurchaseTask(this, this).execute();
                        return;
                    }
                }

                // The dialog stays up until a billing callback dismisses it.
                progressDialog.setMessage(getString(R.string.checking_payment));
                progressDialog.show();
                NabzeBazaarApp.getInstance().getTracker().trackEvent("store/" + splittedStr[2]);
                // The purchase runs off the UI thread and gets the whole split item, not just the
                // SKU.
                new Thread(new PurchaseRunnable(this, splittedStr)).start();
        }
    }

    /** Whether the store reports the SKU as owned (the account's history / remove-ad flags). */
    private static boolean owns(String sku) {
        // With no BillingService instance nothing counts as owned, so every tap falls through to
        // the purchase flow.
        if (BillingService.getInstance() != null) {
            // Each call queries purchases again and scans them linearly until the first SKU match.
            for (Purchase purchase : BillingService.getInstance().queryPurchases()) {
                if (purchase.sku.equals(sku)) return true;
            }
        }
        return false;
    }

    @Override
    public final void onPurchaseFinished(PurchaseResult result, Purchase purchase) {
        // On failure the dialog is dismissed and the method returns before pendingPurchase is set,
        // so a failed purchase never replaces a stored one.
        if (result.isFailure()) {
            progressDialog.dismiss();
            // Response code -1005 gets the user-cancel message; every other failure code gets the
            // generic payment-problem message.
            if (result.responseCode == -1005) {
                DialogUtils.showMessage(this, R.string.payment_user_cancel, true);
            } else {
                DialogUtils.showMessage(this, R.string.payment_problem, true);
            }
            return;
        }
        DialogUtils.showToast(this, R.string.payment_successful);
        // On success the dialog stays shown, and the purchase is sent to the server with the
        // account's auth token and the purchase's order id, SKU, token and time.
        progressDialog.setMessage(getString(R.string.checking_payment));
        pendingPurchase = purchase;
        PurchaseSubscriptionRequest subscriptionRequest = new PurchaseSubscriptionRequest(ApiEndpoint.PURCHASE_SUBSCRIPTION, new SubscriptionListener(this, purchase),
                AccountStorage.loadAccount().authToken, pendingPurchase.orderId,
                pendingPurchase.sku, pendingPurchase.token, pendingPurchase.purchaseTime);
        // The callback is registered under the request's hashCode before the request is queued.
        addCallback(subscriptionRequest.hashCode());
        RequestManager.getInstance().addRequest(subscriptionRequest);
    }

    @Override
    public final void onPurchaseCancelled(PurchaseResult result) {
        // A failure shows a message but leaves the progress dialog as it is; a success only shows
        // a toast.
        if (result.isFailure()) {
            progressDialog.setMessage(getString(R.string.canceling_payment));
            if (result.responseCode == -1005) {
                DialogUtils.showMessage(this, R.string.payment_user_cancel, true);
            } else {
                DialogUtils.showMessage(this, R.string.payment_problem, true);
            }
            return;
        }
        DialogUtils.showToast(this, "consumed");
    }

    // Actions
    @Override
    public final ToolbarAction[] getActions() {
        // The toolbar gets an empty action array.
        return new ToolbarAction[0];
    }

    @Override
    public final void onActionSelected(ToolbarAction toolbarItem) {
        // The selected toolbar item is ignored; the call always tries to consume pendingPurchase,
        // and any exception, including a failed check or a missing BillingService, is logged so
        // that no consume starts.
        try {
            BillingService billingService = BillingService.getInstance();
            Purchase purchase = pendingPurchase;
            billingService.checkNotDisposed();
            // Both checks run before flagStartAsync marks the consume operation as started.
            billingService.checkSetupDone("consume");
            List<Purchase> purchases = new ArrayList<Purchase>();
            purchases.add(purchase);
            // The Handler is bound to the calling thread's looper and passed to ConsumeRunnable
            // together with this activity as the OnConsumeListener.
            Handler callbackHandler = new Handler();
            billingService.flagStartAsync("consume");
            new Thread(new ConsumeRunnable(billingService, purchases, this, callbackHandler)).start();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Where trying to call consumeAsync", e);
        }
    }

}

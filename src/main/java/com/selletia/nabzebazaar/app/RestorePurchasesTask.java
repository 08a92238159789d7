package com.selletia.nabzebazaar.app;

import android.os.AsyncTask;
import android.view.View;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.util.billing.BillingService;
import com.selletia.nabzebazaar.util.billing.OnPurchaseListener;
import com.selletia.nabzebazaar.util.billing.Purchase;
import com.selletia.nabzebazaar.util.billing.PurchaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up billing, looks up what the user owns and shows the store list. Each owned purchase (of
 * the SKU given, or every one when the SKU is null) is handed to the listener as a successful
 * purchase, so it is registered with the server again.
 */
class RestorePurchasesTask extends AsyncTask<Void, Void, List<Purchase>> {

	private final PurchaseActivity activity;
	private final OnPurchaseListener listener;
	private final String sku;
	private final boolean restore;

	RestorePurchasesTask(PurchaseActivity activity, OnPurchaseListener listener) {
		this(activity, listener, null, true);
	}

	RestorePurchasesTask(PurchaseActivity activity, OnPurchaseListener listener, String sku, boolean restore) {
		this.activity = activity;
		this.listener = listener;
		this.sku = sku;
		this.restore = restore;
	}

	@Override
	protected List<Purchase> doInBackground(Void... params) {
		try {
			return BillingService.setup(activity).queryPurchases();
		} catch (Exception e) {
			return new ArrayList<Purchase>();
		}
	}

	@Override
	protected void onPostExecute(List<Purchase> owned) {
		if (activity.isFinishing()) return;
		activity.findViewById(R.id.progressGrid).setVisibility(View.GONE);
		activity.findViewById(R.id.listView).setVisibility(View.VISIBLE);
		if (!restore) return;
		for (Purchase purchase : owned) {
			if (sku == null || sku.equals(purchase.sku)) {
				listener.onPurchaseFinished(new PurchaseResult(BillingService.BILLING_RESPONSE_RESULT_OK, "Restored"), purchase);
			}
		}
	}
}

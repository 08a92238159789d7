package com.selletia.nabzebazaar.app;

import com.selletia.nabzebazaar.util.billing.BillingService;
import com.selletia.nabzebazaar.util.billing.OnPurchaseListener;
import com.selletia.nabzebazaar.util.billing.Purchase;
import com.selletia.nabzebazaar.util.billing.PurchaseResult;

/**
 * Buys the SKU of a store item (its third ';'-separated field) and reports the result to the
 * activity on the UI thread.
 */
final class PurchaseRunnable implements Runnable {

	private final PurchaseActivity activity;
	private final String[] item;

	PurchaseRunnable(PurchaseActivity activity, String[] item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void run() {
		BillingService service = BillingService.getInstance();
		if (service == null) service = BillingService.setup(activity);
		service.purchase(item[2], new OnPurchaseListener() {
			@Override
			public void onPurchaseFinished(final PurchaseResult result, final Purchase purchase) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.onPurchaseFinished(result, purchase);
					}
				});
			}
		});
	}
}

package com.selletia.nabzebazaar.app;

import com.selletia.nabzebazaar.util.billing.OnPurchaseListener;

/**
 * The price-history purchase is owned already: registers it with the server again instead of
 * paying twice.
 */
final class RestoreHistoryTask extends RestorePurchasesTask {

	RestoreHistoryTask(PurchaseActivity activity, OnPurchaseListener listener) {
		super(activity, listener, "history", true);
	}
}

package com.selletia.nabzebazaar.app;

import com.selletia.nabzebazaar.util.billing.OnPurchaseListener;

/**
 * Sets up billing and shows the store list; owned purchases are only looked up, not sent again.
 */
final class CheckPurchasesTask extends RestorePurchasesTask {

	CheckPurchasesTask(PurchaseActivity activity, OnPurchaseListener listener) {
		super(activity, listener, null, false);
	}
}

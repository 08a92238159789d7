package com.selletia.nabzebazaar.app;

import com.selletia.nabzebazaar.util.billing.OnPurchaseListener;

/**
 * The remove-ad purchase is owned already: registers it with the server again instead of paying
 * twice.
 */
final class RemoveAdPurchaseTask extends RestorePurchasesTask {

	RemoveAdPurchaseTask(PurchaseActivity activity, OnPurchaseListener listener) {
		super(activity, listener, "remove-ad", true);
	}
}

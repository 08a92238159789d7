// Stand-in for the billing helper's purchase callback (com.selletia.nabzebazaar.util.billing.OnPurchaseListener).
package com.selletia.nabzebazaar.util.billing;

public interface OnPurchaseListener {

    /** purchase is null when the result is a failure. */
    void onPurchaseFinished(PurchaseResult result, Purchase purchase);
}

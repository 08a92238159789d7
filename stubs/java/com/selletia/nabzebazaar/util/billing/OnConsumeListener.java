// Stand-in for the billing helper's consume callback (com.selletia.nabzebazaar.util.billing.OnConsumeListener);
// its one method is called when consuming finished.
package com.selletia.nabzebazaar.util.billing;

public interface OnConsumeListener {

    void onPurchaseCancelled(PurchaseResult result);
}

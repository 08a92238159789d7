// Stand-in for the billing helper's result (IabResult-like,
// com.selletia.nabzebazaar.util.billing.PurchaseResult): 0 is success, -1005 the user cancelled.
package com.selletia.nabzebazaar.util.billing;

public class PurchaseResult {

    public final int responseCode;
    public final String message;

    public PurchaseResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public boolean isSuccess() {
        return responseCode == BillingService.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "PurchaseResult: " + message + " (" + responseCode + ")";
    }
}

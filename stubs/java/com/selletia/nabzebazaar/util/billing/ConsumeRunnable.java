// Stand-in for the billing helper's consume worker (com.selletia.nabzebazaar.util.billing.ConsumeRunnable):
// consumes the purchases, ends the async flag and posts the last result to the listener.
package com.selletia.nabzebazaar.util.billing;

import android.os.Handler;

import java.util.List;

public class ConsumeRunnable implements Runnable {

    private final BillingService service;
    private final List<Purchase> purchases;
    private final OnConsumeListener listener;
    private final Handler handler;

    public ConsumeRunnable(BillingService service, List<Purchase> purchases, OnConsumeListener listener, Handler handler) {
        this.service = service;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        PurchaseResult result = new PurchaseResult(BillingService.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Nothing to consume");
        for (Purchase purchase : purchases) {
            result = service.consume(purchase);
        }
        service.flagEndAsync();
        final PurchaseResult last = result;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchaseCancelled(last);
                }
            });
        }
    }
}

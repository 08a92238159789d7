// Stand-in for the billing helper's purchase record (com.selletia.nabzebazaar.util.billing.Purchase).
package com.selletia.nabzebazaar.util.billing;

public class Purchase {

    public final String orderId;
    public final String sku;
    public final String token;
    public final long purchaseTime;

    public Purchase(String orderId, String sku, String token, long purchaseTime) {
        this.orderId = orderId;
        this.sku = sku;
        this.token = token;
        this.purchaseTime = purchaseTime;
    }
}

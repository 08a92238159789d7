/*
 * Builds a price-history model from one product instance history response item: it copies the
 * source name, currency and name, and converts each entry of the response's history list, in
 * order, into an InstanceHistory.
 */
package com.selletia.nabzebazaar.model;

import com.selletia.nabzebazaar.model.server.InstanceHistoryResponse;
import com.selletia.nabzebazaar.model.server.ProductHistoryResponse;

import java.util.ArrayList;

public final class PriceHistory {

    public String sourceName;
    public String currency;
    public String name;
    public ArrayList<InstanceHistory> history;

    public PriceHistory(final ProductHistoryResponse.ProductInstanceHistoryItem productInstanceHistoryItem) {
        this.sourceName = productInstanceHistoryItem.source_name;
        this.currency = productInstanceHistoryItem.currency;
        this.name = productInstanceHistoryItem.name;
        // A new list is filled here, so the model does not share the response's list, and an empty
        // response list gives an empty history.
        this.history = new ArrayList<InstanceHistory>();
        for (final InstanceHistoryResponse.InstanceHistoryItem instanceHistoryItem : productInstanceHistoryItem.history)
            this.history.add(new InstanceHistory(instanceHistoryItem));
    }
}

/*
 * Holds a product's price history per instance, each with its name, source name, currency and
 * InstanceHistoryResponse entries.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class ProductHistoryResponse extends BaseResponse {

    public ArrayList<ProductInstanceHistoryItem> instances;

    public class ProductInstanceHistoryItem {
        public String name;
        public String source_name;
        public String currency;
        public ArrayList<InstanceHistoryResponse.InstanceHistoryItem> history;
    }
}

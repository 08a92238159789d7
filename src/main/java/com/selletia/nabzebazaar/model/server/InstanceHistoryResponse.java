/*
 * Holds an instance's price history: entries that pair a time string with the prices at that time.
 */
package com.selletia.nabzebazaar.model.server;

import java.util.ArrayList;

public class InstanceHistoryResponse extends BaseResponse {

    public ArrayList<InstanceHistoryItem> history;

    public class InstanceHistoryItem {
        public String time;
        public ArrayList<ProductDetailResponse.PriceResponse> prices;
    }
}

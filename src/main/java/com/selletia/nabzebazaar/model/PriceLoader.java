package com.selletia.nabzebazaar.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a product list answer of the server into rows for the older screens: each product's name
 * and its lowest price with its currency (empty when it has no price).
 */
public final class PriceLoader {

    private PriceLoader() {
    }

    public static List<String[]> rows(JSONObject response) {
        List<String[]> rows = new ArrayList<>();
        JSONArray list = response.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            long price = p.optLong("min_price");
            rows.add(new String[]{p.optString("name"), price > 0 ? price + " " + p.optString("currency") : ""});
        }
        return rows;
    }
}

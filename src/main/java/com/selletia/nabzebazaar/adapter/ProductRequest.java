package com.selletia.nabzebazaar.adapter;

import android.support.v4.app.FragmentActivity;

import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.ProductListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;

import org.json.JSONObject;

/**
 * The products found by a search in one category, paged like the other product lists.
 */
public final class ProductRequest extends ProductGridAdapter<JSONObject, Product, ProductListResponse> {

    public ProductRequest(FragmentActivity activity, Category category, String... params) {
        super(activity, ApiEndpoint.SIMPLE_SEARCH, category, params);
    }
}

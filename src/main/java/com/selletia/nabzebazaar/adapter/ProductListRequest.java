/*
 * Fixes ProductGridAdapter's type arguments to JSONObject, Product and ProductListResponse, and
 * always requests BUNDLE_PRODUCT_LIST for the given category plus any extra query parameters.
 */
package com.selletia.nabzebazaar.adapter;

import android.support.v4.app.FragmentActivity;

import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.ProductListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;

import org.json.JSONObject;

public final class ProductListRequest extends ProductGridAdapter<JSONObject,

        Product,

        ProductListResponse> {

    public ProductListRequest(FragmentActivity activity, Category category, String... extraQueryParams) {
        super(activity, ApiEndpoint.BUNDLE_PRODUCT_LIST, category, extraQueryParams);
    }
}

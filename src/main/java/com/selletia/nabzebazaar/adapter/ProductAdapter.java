package com.selletia.nabzebazaar.adapter;

import android.support.v4.app.FragmentActivity;

import com.selletia.nabzebazaar.model.CategoryRepository;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.ProductListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;

import org.json.JSONObject;

/**
 * The products of the signed-in user, read from the user view endpoint with the account token,
 * across all categories.
 */
public final class ProductAdapter extends ProductGridAdapter<JSONObject, Product, ProductListResponse> {

    public ProductAdapter(FragmentActivity activity, String token) {
        super(activity, ApiEndpoint.VIEW_USER, CategoryRepository.getInstance().allCategory, token);
    }
}

/*
 * A product grid adapter preset to load the user favorites endpoint, using the repository's
 * all-category as its category and passing any extra request arguments through. It adds no
 * behaviour beyond setting callerName to "Favorites".
 */
package com.selletia.nabzebazaar.adapter;

import android.support.v4.app.FragmentActivity;

import com.selletia.nabzebazaar.model.CategoryRepository;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.model.server.ProductListResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;

import org.json.JSONObject;

public final class FavoritesListAdapter extends ProductGridAdapter<JSONObject, Product, ProductListResponse> {

    public FavoritesListAdapter(FragmentActivity activity, String... requestArgs) {
        super(activity, ApiEndpoint.USER_FAVORITES_LIST, CategoryRepository.getInstance().allCategory, requestArgs);
        callerName = "Favorites";
    }

}

package com.selletia.nabzebazaar.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.ProductPostAdapter;
import com.selletia.nabzebazaar.adapter.ProductPriceAdapter;
import com.selletia.nabzebazaar.listeners.LoadListener;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.network.ApiEndpoint;

import java.util.ArrayList;

/**
 * Price list tab of the product page: the product's offers (one card per shop) from
 * PRODUCT_DETAIL, then, when the product has posts, the classified-ad posts of ProductPostAdapter
 * as rows below them. The product comes from argument "EP".
 */
public final class NewsFragment extends BaseListFragment {

    /** Request code of the location permission asked for by the post rows. */
    public static final int REQUEST_LOCATION_PERMISSION = 231;
    /** Request code of the location settings screen opened by the post rows. */
    public static final int REQUEST_LOCATION_SETTINGS = 68;

    private Product product;
    private ProductPriceAdapter priceAdapter;
    private ProductPostAdapter postAdapter;
    private final ArrayList<View> postRows = new ArrayList<View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = (Product) getArguments().getSerializable("EP");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyMessageRes = R.string.price_list_empty;
        listView.setSelector(new StateListDrawable());
    }

    @Override
    protected void loadContent() {
        // all offers (featured mode 0)
        priceAdapter = new ProductPriceAdapter(activity, product, product.category, 0, String.valueOf(product.id));
        priceAdapter.setListener(this);
        priceAdapter.startRequest();
        addRequestIds(priceAdapter.requestIds);
        listView.setAdapter(priceAdapter);
    }

    /**
     * Asks for the posts and adds their rows below the offers. Rows of an earlier load are
     * removed first.
     */
    private void loadPosts() {
        if (!product.postTab || getView() == null) {
            return;
        }
        for (View row : postRows) {
            listView.removeFooterView(row);
        }
        postRows.clear();

        postAdapter = new ProductPostAdapter(activity, product, product.category, 10, String.valueOf(product.id));
        postAdapter.fragment = this;
        // The posts come second: their progress and errors do not change the tab's own views.
        postAdapter.setListener(new LoadListener() {
            @Override
            public void onStart(ApiEndpoint endpoint) {
            }

            @Override
            public void onLoadedEmpty(ApiEndpoint endpoint) {
            }

            @Override
            public void onLoadedWithItems(ApiEndpoint endpoint) {
                addPostRows();
            }

            @Override
            public void onError(VolleyError error, ApiEndpoint endpoint) {
            }
        });
        postAdapter.startRequest();
        addRequestIds(postAdapter.requestIds);
        // The card layout has its rows at once, without a request.
        if (postAdapter.getCount() > 0) {
            addPostRows();
        }
    }

    private void addPostRows() {
        if (getView() == null) {
            return;
        }
        for (int i = 0; i < postAdapter.getCount(); i++) {
            View row = postAdapter.getView(i, null, listView);
            postRows.add(row);
            listView.addFooterView(row, null, false);
        }
    }

    @Override
    public void onRequestLoaded(ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        if (endpoint == ApiEndpoint.PRODUCT_DETAIL) {
            loadPosts();
        }
    }

    @Override
    public void onRequestEmpty(ApiEndpoint endpoint) {
        super.onRequestEmpty(endpoint);
        if (endpoint == ApiEndpoint.PRODUCT_DETAIL) {
            loadPosts();
        }
    }

    @Override
    public void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        super.onRequestError(error, endpoint);
        if (getView() != null && endpoint == ApiEndpoint.PRODUCT_DETAIL) {
            feedbackView.setFeedbackMessage(getString(R.string.feedback_message_instanse_list, "" + product.id));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPostList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOCATION_SETTINGS) {
            showPostList();
        }
    }

    /**
     * The user asked for the posts near them: from now on the posts come as their list (setting
     * "pls" off) instead of the location card.
     */
    private void showPostList() {
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("pls", false).apply();
        loadPosts();
    }

    @Override
    protected String getScreenPath() {
        return null;
    }
}

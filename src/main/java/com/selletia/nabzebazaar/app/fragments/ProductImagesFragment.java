/*
 * Lists a product's images through a ProductImagesAdapter. onCreate reads the product from "EP",
 * onCreateView inflates a plain list layout, and loadItems creates the adapter, starts its request
 * and sets it on the list. The fragment listens to the adapter, so PRODUCT_IMAGES results arrive
 * in onDataLoaded and onRequestError. Configuration changes are passed on to the adapter.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.ProductImagesAdapter;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.network.ApiEndpoint;

public final class ProductImagesFragment extends BaseFormFragment {
    private ProductImagesAdapter imagesAdapter;
    private Product product;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = (Product) getArguments().getSerializable("EP");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_list, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, so the empty state shows the image-specific message.
        emptyMessageRes = R.string.image_list_empty;
        listView.setSelector(new StateListDrawable());
    }

    @Override
    protected final void loadItems() {
        // The adapter gets both the whole product and its id as a string.
        imagesAdapter = new ProductImagesAdapter(activity, product, String.valueOf(product.id));
        loadingView.setVisibility(View.VISIBLE);
        // The listener is set before startRequest, so any result from the request reaches this
        // fragment.
        imagesAdapter.setListener(this);
        imagesAdapter.startRequest();
        registerRequestIds(imagesAdapter.requestIds);
        listView.setAdapter(imagesAdapter);
    }

    @Override
    public final void onDataLoaded(final ApiEndpoint endpoint) {
        super.onDataLoaded(endpoint);
        // Tracking runs only for the images endpoint, which is the only one this adapter uses.
        if (endpoint == ApiEndpoint.PRODUCT_IMAGES) {
            try {
                InstanceImagesFragment.trackEvent("detail", product.category.getTopParent().id);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void onRequestError(final VolleyError requestError, final ApiEndpoint endpoint) {
        super.onRequestError(requestError, endpoint);
        if ((getView() != null) && (endpoint == ApiEndpoint.PRODUCT_IMAGES)) {
            // The product id is placed in the error text shown by the feedback view.
            feedbackView.setFeedbackMessage(getString(R.string.feedback_message_instanse_list, product.id + ""));
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This depends on loadItems having run first, because imagesAdapter is only assigned
        // there.
        imagesAdapter.onConfigChanged(newConfig);
    }

    @Override
    protected final String getTitle() {
        return null;
    }

}

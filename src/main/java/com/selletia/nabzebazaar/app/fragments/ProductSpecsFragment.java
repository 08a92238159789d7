/*
 * Shows a product's specification list with an optional images header above it. loadItems first
 * requests the product images. When they arrive, onDataLoaded inflates a header with up to two
 * image views and a button, adds it to the list, then calls loadSpecs. Empty or failed image
 * requests also lead to loadSpecs, so specs are requested whether or not images came back, but
 * only when the product's specTab flag is set. The header button opens the product's image gallery
 * through a nabz URI limited to this app's package.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.ProductImagesAdapter;
import com.selletia.nabzebazaar.adapter.ProductSpecsAdapter;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.util.DeviceInfo;

import java.util.Locale;

public final class ProductSpecsFragment extends BaseListFragment implements View.OnClickListener {
    private Product product;
    private ProductImagesAdapter imagesAdapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product from "EP" supplies the id, the specTab flag and the name used by the button.
        product = (Product) getArguments().getSerializable("EP");
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyMessageRes = R.string.spec_list_empty;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedbackView.getLayoutParams();

        // The feedback view sits below the header height plus 150 dp converted to pixels.
        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.flexible_header_height)
                + DeviceInfo.dpToPx(150.0F), 0, 0);

        feedbackView.setLayoutParams(layoutParams);
    }

    @Override
    protected final void loadItems() {
        // Images header not added yet: load the images first, specs follow
        if (listView.getHeaderViewsCount() == 1) {
            // This adapter is never set on the list; it only produces the image views copied into
            // the header in onDataLoaded.
            imagesAdapter = new ProductImagesAdapter(activity, product, String.valueOf(product.id));
            imagesAdapter.setListener(this);
            imagesAdapter.startRequest();
            registerRequestIds(imagesAdapter.requestIds);
        } else {
            // With more than one header, for example after the images header was added, a reload
            // goes straight to the specs.
            loadSpecs();
        }
    }

    private void loadSpecs() {
        // When specTab is false, no specs request is made and the list adapter stays unchanged.
        if (product.specTab) {
            ProductSpecsAdapter productSpecsAdapter = new ProductSpecsAdapter(activity, String.valueOf(product.id));
            productSpecsAdapter.setListener(this);
            productSpecsAdapter.startRequest();
            registerRequestIds(productSpecsAdapter.requestIds);
            listView.setAdapter(productSpecsAdapter);
            listView.setSelector(new StateListDrawable());
        }
    }

    @Override
    public final void onDataLoaded(final ApiEndpoint endpoint) {
        super.onDataLoaded(endpoint);
        if (getView() != null) {
            if (endpoint == ApiEndpoint.PRODUCT_SPECS_LIST) {
                InstanceImagesFragment.trackEvent("detail", 2);
            }

            if (endpoint == ApiEndpoint.PRODUCT_IMAGES) {
                // Inflating with the list as parent but without attaching gives the header list
                // layout params; the list adds it itself below.
                View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_product_info_images,
                        listView, false);
                LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.imagesContainer);

                headerView.findViewById(R.id.button1).setOnClickListener(this);

                // At most two image views are copied into the header: with 5 images only indices 0
                // and 1 are added, and with none the header holds only the button.
                for (int i = 0; i < imagesAdapter.getCount() && i < 2; i++) {
                    View view = imagesAdapter.getView(i, null, linearLayout);
                    linearLayout.addView(view);
                }

                // The header is added as not selectable, and it raises the header count checked in
                // loadItems.
                listView.addHeaderView(headerView, null, false);

                // Specs are requested only after the header is in place, so it stays above the
                // spec rows.
                loadSpecs();
            }
        }
    }

    @Override
    public final void onRequestEmpty(final ApiEndpoint endpoint) {
        super.onRequestEmpty(endpoint);

        // The empty view is hidden again after any empty answer, whether for images or specs.
        emptyView.setVisibility(View.GONE);

        // An empty images answer still moves on to the specs request.
        if (endpoint == ApiEndpoint.PRODUCT_IMAGES) {
            loadSpecs();
        }
    }

    @Override
    public final void onRequestError(final VolleyError requestError, final ApiEndpoint endpoint) {
        super.onRequestError(requestError, endpoint);
        if (getView() != null) {
            // A failed images request also moves on to specs, so one failure doesn't block the
            // other list.
            if (endpoint == ApiEndpoint.PRODUCT_IMAGES) {
                loadSpecs();
            }

            if (endpoint == ApiEndpoint.PRODUCT_SPECS_LIST) {
                feedbackView.setFeedbackMessage(getString(R.string.feedback_message_spec_list, product.id + ""));
            }
        }
    }

    @Override
    protected final String getTitle() {
        return null;
    }

    @Override
    public final void onClick(View view) {
        // Locale.ENGLISH keeps the id in ASCII digits, and Uri.encode stops spaces or '&' in the
        // name from breaking the query string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.ENGLISH,
                "nabz://product_images/?id=%1$s&name=%2$s", product.id, Uri.encode(product.name))));

        // Limiting the intent to this package makes the nabz link resolve only inside this app.
        intent.setPackage("com.selletia.nabzebazaar");
        startActivity(intent);
    }

}

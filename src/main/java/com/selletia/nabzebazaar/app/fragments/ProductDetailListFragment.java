/*
 * Shows a product's reviews followed by its videos in one list, loading them in sequence.
 * loadVideos starts the review request first; once it loads, each review row is added as a fixed
 * header and the video adapter is then started. An empty or failed review load goes straight on to
 * the videos. When the videos load, categoryLoader is asked to load "detail" for the product's top
 * parent category.
 */
package com.selletia.nabzebazaar.app.fragments;

import static com.selletia.nabzebazaar.network.ApiEndpoint.PRODUCT_REVIEWS;
import static com.selletia.nabzebazaar.network.ApiEndpoint.PRODUCT_VIDEOS;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.adapter.BaseResponseAdapter;
import com.selletia.nabzebazaar.adapter.ProductReviewAdapter;
import com.selletia.nabzebazaar.adapter.ProductVideoAdapter;

public final class ProductDetailListFragment extends BaseListFragment implements View.OnClickListener {

    private Product product;
    private ProductReviewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = (Product) getArguments().getSerializable("EP");
    }

    @Override
    protected void loadVideos() {

        // reviews are loaded first and shown as list headers
        if (listView.getHeaderViewsCount() == 1) {
            adapter = new ProductReviewAdapter(activity, String.valueOf(product.id));
            adapter.setListener(this);
            adapter.startRequest();
            addRequestIds(adapter.requestIds);

        } else {
            loadVideoList();
        }

    }

    private void loadVideoList() {

        BaseResponseAdapter videoAdapter = new ProductVideoAdapter(activity, String.valueOf(product.id));
        videoAdapter.setListener(this);
        videoAdapter.startRequest();
        addRequestIds(videoAdapter.requestIds);
        listView.setAdapter(videoAdapter);
        // An empty StateListDrawable as the selector gives list rows no press highlight.
        listView.setSelector(new StateListDrawable());

    }

    @Override
    public void onRequestLoaded(ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        // Skips all view work when a request finishes after the view is gone.
        if (getView() != null) {

            if (endpoint == PRODUCT_VIDEOS) {
                try {
                    // Any exception here is printed and not passed on, so the category step cannot
                    // stop the list from showing.
                    categoryLoader.load("detail", product.category.getTopParent().id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (endpoint == PRODUCT_REVIEWS) {
                for (int i = 0; i < adapter.getCount(); i++)
                    listView.addHeaderView(adapter.getView(i, null, null), null, false);
                loadVideoList();
            }

        }
    }

    @Override
    public void onRequestEmpty(ApiEndpoint endpoint) {
        super.onRequestEmpty(endpoint);
        // The footer is hidden after any empty answer.
        footerView.setVisibility(View.GONE);
        // An empty review load is followed by the video load.
        if (endpoint == PRODUCT_REVIEWS)
            loadVideoList();
    }

    @Override
    public void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        super.onRequestError(error,endpoint);
        if (getView() != null) {
            if (endpoint == PRODUCT_REVIEWS)
                loadVideoList();

            // The feedback text includes the product id and is set only for a failed video load.
            if (endpoint == PRODUCT_VIDEOS)
            feedbackView.setFeedbackMessage(getString(R.string.feedback_message_videos_list, product.id + ""));
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}

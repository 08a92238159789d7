/*
 * Lists an Instance's images under the flexible header provided by BaseListFragment. onCreate
 * reads the Instance from the "EPINS" argument. loadContent builds a ProductImagesGridAdapter for
 * it, lets the adapter start its requests, records their ids and attaches the adapter to the list.
 * Loaded and error callbacks for INSTANCE_IMAGES send an analytics hint or set an error message.
 * The static showHint, with its three aliases, sends a "hint" analytics event and is also used by
 * the home and detail screens.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.adapter.ProductImagesGridAdapter;

import java.util.Locale;

/**
 * Shows an {@link com.selletia.nabzebazaar.model.Instance}'s images.
 *
 * @see ProductImagesGridAdapter
 */
public final class InstanceImagesFragment extends BaseListFragment {

    private Instance instance;
    private ProductImagesGridAdapter adapter;

    public InstanceImagesFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry a serialized Instance under "EPINS"; loadContent and the error
        // message read its id.
        instance = (Instance) getArguments().getSerializable("EPINS");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyTextRes = R.string.image_list_empty;
        // An empty StateListDrawable as the selector means list rows show no pressed or focused
        // highlight.
        listView.setSelector(new StateListDrawable());
    }

    @Override
    protected void loadContent() {

        // The adapter, not this fragment, starts the requests; their ids are then handed to
        // addRequestIds.
        adapter = new ProductImagesGridAdapter(activity, instance, String.valueOf(instance.getId()));
        adapter.setListener(this);
        adapter.startRequest();
        addRequestIds(adapter.requestIds);

        listView.setAdapter(adapter);
    }

    @Override
    public void onRequestLoaded(ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        if (endpoint == ApiEndpoint.INSTANCE_IMAGES) {
            try {
                // A failing hint is ignored so that it cannot disrupt the load handling.
                InstanceImagesFragment.showHint("detail", 2);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        super.onRequestError(error, endpoint);
        if (getView() != null && endpoint == ApiEndpoint.INSTANCE_IMAGES) {
            feedbackView.setFeedbackMessage(getString(R.string.feedback_message_instanse_list, "" + instance.getId()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration on to the adapter created in loadContent.
        adapter.onConfigChanged(newConfig);
    }

    @Override
    protected String getScreenPath() {
        // No screen path is reported for this fragment.
        return null;
    }

    /**
     * Reports that the content of a placement ("home", "list" or "detail") has loaded for a
     * category, as the analytics event "hint/<placement>/<categoryId>".
     */
    public static void showHint(String placement, int categoryId) {
        // Locale.ENGLISH keeps the category id in ASCII digits whatever the device locale, so
        // ("home", 0) gives hint/home/0.
        NabzeBazaarApp.getInstance().getTracker().trackEvent(
                String.format(Locale.ENGLISH, "hint/%s/%d", placement, categoryId));
    }

    /** The same as showHint. */
    public static void trackEvent(String placement, int categoryId) {
        showHint(placement, categoryId);
    }

    /** The same as showHint. */
    public static void reload(String placement, int categoryId) {
        showHint(placement, categoryId);
    }

    /** The same as showHint. */
    public static void logEvent(String placement, int categoryId) {
        showHint(placement, categoryId);
    }
}

/*
 * Shows an Instance's details as a list under the flexible header. The Instance comes from the
 * "EPINS" argument, and loadContent attaches an InstanceDetailAdapter that runs its own requests,
 * whose ids are then recorded. A loaded PRODUCT_DETAIL answer sends the analytics hint detail/2,
 * and an INSTANCE_DETAIL error sets a message naming the instance id.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.adapter.InstanceDetailAdapter;

public final class ProductDetailFragment extends BaseListFragment  {

    private Instance instance;
    private InstanceDetailAdapter adapter;

    public ProductDetailFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a serialized Instance under "EPINS"; its id is passed to the
        // adapter as a string.
        instance = (Instance) getArguments().getSerializable("EPINS");
    }

    @Override
    protected void loadContent() {

        adapter = new InstanceDetailAdapter(activity, String.valueOf(instance.getId()));
        adapter.setListener(this);
        adapter.startRequest();

        listView.setAdapter(adapter);

        addRequestIds(adapter.requestIds);
    }

    @Override
    public void onRequestLoaded(ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        if (endpoint == ApiEndpoint.PRODUCT_DETAIL ) {
            // A failing hint is ignored so that it cannot disrupt the load handling.
            try {
                InstanceImagesFragment.showHint("detail", 2);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        super.onRequestError(error, endpoint);
        if (getView() != null && endpoint == ApiEndpoint.INSTANCE_DETAIL) {
            feedbackView.setFeedbackMessage(getString(R.string.feedback_message_instanse_list, "" + instance.getId()));
        }
    }

    @Override
    protected String getScreenPath() {
        // No screen path is reported for this fragment.
        return null;
    }
}

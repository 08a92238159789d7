/*
 * Lists the specs of the Instance passed under "EPINS". InstanceSpecsAdapter makes the request
 * itself and reports back through the listener methods below. When INSTANCE_SPECS_LIST loads, the
 * "detail" images are reloaded. When it fails, the feedback view shows a message containing the
 * instance id.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.adapter.InstanceSpecsAdapter;

public final class SpecListFragment extends BaseListFragment {

    private int instanceId;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a non-null Instance under "EPINS"; only its id is kept.
        instanceId = ((Instance) getArguments().getSerializable("EPINS")).getId();
    }

    @Override
    public final void onViewCreated(final View view,
                                    final Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);
        emptyMessageResId = R.string.spec_list_empty;
    }

    @Override
    protected final String getEndpoint() {
        // Returns null because the adapter issues the request itself.
        return null;
    }

    @Override
    protected final void initContent() {
        InstanceSpecsAdapter adapter;
        adapter = new InstanceSpecsAdapter(context,
                String.valueOf(instanceId));
        adapter.setListener(this);
        adapter.startRequest();
        // Registers the adapter's request ids as tags with the base fragment.
        addRequestTag(adapter.requestIds);
        listView.setAdapter(adapter);
        // An empty StateListDrawable stops rows from being highlighted when they are pressed.
        listView.setSelector(new StateListDrawable());
    }

    @Override
    public final void onRequestLoaded(final ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        if (endpoint == ApiEndpoint.INSTANCE_SPECS_LIST) {
            InstanceImagesFragment.reload("detail", 2);
        }
    }

    @Override
    public final void onRequestError(final VolleyError error,
                                     final ApiEndpoint endpoint) {
        super.onRequestError(error,
                endpoint);
        // The view may already be gone when the error arrives, so the message is set only while it
        // still exists.
        if (getView() != null && endpoint == ApiEndpoint.INSTANCE_SPECS_LIST) {
            feedbackView.setFeedbackMessage(
                    getString(R.string.feedback_message_spec_list, String.valueOf(instanceId)));
        }
    }

}

/*
 * Shows one instance's history as a list fed by an InstanceHistoryAdapter, which starts the
 * request itself and reports back to this fragment as its listener. The instance comes from the
 * EPINS argument, and its id is passed to the adapter and used in the error feedback text.
 */
package com.selletia.nabzebazaar.app.fragments;

import static com.selletia.nabzebazaar.network.ApiEndpoint.INSTANCE_HISTORY;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.Instance;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.adapter.InstanceHistoryAdapter;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar.NavMode;

public final class InstanceListFragment extends BaseFormFragment  {

    private Instance instance;
    private InstanceHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = (Instance) getArguments().getSerializable("EPINS");

        if (instance != null)
            NabzeBazaarApp.getInstance().getTracker()
                    .trackScreen(String.format("/InstanceChart/%s/%s", instance.getId(), instance.getDisplayName()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        view.findViewById(R.id.list_background).setBackgroundColor(
                getResources().getColor(R.color.activity_bg));
        initViews(view);
        listView.setFastScrollEnabled(true);

        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.toolbar.setNavMode(NavMode.ARROW);
        // Requires the EPINS argument here, because getDisplayName is called without the null test
        // used in onCreate.
        activity.toolbar.setTitle(instance.getDisplayName());
    }

    @Override
    protected void loadData() {

        loadingView.setVisibility(View.VISIBLE);
        // A new adapter is built on each load from the instance id; its request ids are recorded
        // with the base fragment before it is attached to the list.
        adapter = new InstanceHistoryAdapter(activity, String.valueOf(instance.getId()));
        adapter.setListener(this);
        adapter.startRequest();
        addRequestIds(adapter.requestIds);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

    }

    @Override
    public void onLoadError(VolleyError error, ApiEndpoint endpoint) {
        super.onLoadError(error,endpoint);
        // The list-specific feedback, which includes the instance id, is set only for
        // INSTANCE_HISTORY errors and only while the view exists.
        if (getView() != null && endpoint == INSTANCE_HISTORY)
            feedbackView.setFeedbackMessage(getString(R.string.feedback_message_instanse_list, instance.getId() + ""));
    }

    @Override
    protected String getTitle() {
        return null;
    }

}

/*
 * Runs the search load for SearchActivity and receives the result as the request's ResultHandler.
 * onClick shows the no-internet panel when offline. Otherwise it shows the loading panel and
 * queues a SIMPLE_SEARCH JsonObjectRequest through RequestManager. deliverResponse turns
 * PriceLoader rows into AppItems and installs a new adapter. deliverError keeps the error and
 * shows the connection-problem message. ConnectivityReceiver uses isOnline as well.
 */
package com.selletia.nabzebazaar.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.ArrayListAdapter;
import com.selletia.nabzebazaar.model.AppItem;
import com.selletia.nabzebazaar.model.PriceLoader;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the search results (the search term within the sub-category, else the category) from
 * the server: the no-connection panel when offline, the error panel when the load fails.
 */
final class ReloadClickListener implements View.OnClickListener, ResultHandler {

    private final SearchActivity activity;

    ReloadClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline.
        return info != null && info.isConnected();
    }

    @Override
    public void onClick(View v) {
        // An earlier error message is hidden before each attempt, online or not.
        activity.layoutMessage.setVisibility(View.GONE);
        if (!isOnline(activity)) {
            activity.layoutLoading.setVisibility(View.GONE);
            activity.layoutNoInternet.setVisibility(View.VISIBLE);
            return;
        }
        activity.layoutNoInternet.setVisibility(View.GONE);
        activity.layoutLoading.setVisibility(View.VISIBLE);
        // The sub-category wins over the category. When both are null the request sends "0".
        String category = activity.subCategory != null ? activity.subCategory : activity.category;
        String term = activity.searchTerm == null ? activity.query : activity.searchTerm;
        // The seven arguments fill the endpoint's pattern, then the 1-based page number is
        // appended: pageIndex 0 adds "1", and pageIndex 2 adds "3".
        RequestManager.getInstance().addRequest(new JsonObjectRequest(ApiEndpoint.SIMPLE_SEARCH,
                ApiEndpoint.SIMPLE_SEARCH.format(category == null ? "0" : Uri.encode(category), Uri.encode(term),
                        "default", "desc", "false", "false", "") + (activity.pageIndex + 1), this));
    }

    @Override
    public void deliverResponse(ApiEndpoint endpoint, Object response) {
        List<AppItem> items = new ArrayList<>();
        // The first column becomes the title and the second the description; any further columns
        // are ignored.
        for (String[] row : PriceLoader.rows((JSONObject) response)) {
            AppItem item = new AppItem();
            item.title = row[0];
            item.description = row[1];
            items.add(item);
        }
        activity.counter = items.size();
        activity.items = items;
        // A fresh empty lookup is shared with the adapter, replacing the one from any earlier
        // load.
        activity.lookup = new HashMap();
        activity.setListAdapter(new ArrayListAdapter(activity, items, activity.lookup));
        activity.layoutLoading.setVisibility(View.GONE);
    }

    @Override
    public void deliverError(ApiEndpoint endpoint, VolleyError error) {
        // The error is kept on the activity and the loading panel gives way to the message panel,
        // whose retry runs this load again.
        activity.lastError = error;
        activity.txtMessage.setText(R.string.connection_problem);
        activity.layoutLoading.setVisibility(View.GONE);
        activity.layoutMessage.setVisibility(View.VISIBLE);
    }
}

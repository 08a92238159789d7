/*
 * Restarts the price list load; the retry buttons, the search listeners and ConnectivityReceiver
 * all run it through performClick on the reload button. Offline, it swaps the loading spinner for
 * the no-internet panel instead of loading.
 */
package com.selletia.nabzebazaar.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.selletia.nabzebazaar.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/** Loads the price list again: the no-connection panel when offline. */
final class ReloadClickListener implements View.OnClickListener {

    private final PriceFragment fragment;

    ReloadClickListener(PriceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Online means an active network exists and is connected; with no active network the info is
     * null, which gives false.
     */
    static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onClick(View v) {
        fragment.messageLayout.setVisibility(View.GONE);
        if (!isOnline(fragment.getActivity())) {
            fragment.loadingLayout.setVisibility(View.GONE);
            fragment.noInternetLayout.setVisibility(View.VISIBLE);
            return;
        }
        fragment.noInternetLayout.setVisibility(View.GONE);
        // An empty adapter clears the old rows while the new load runs.
        fragment.setListAdapter(new ArrayListAdapter(fragment.getActivity(), new ArrayList<>(), new HashMap<>()));
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        new NewItemListLoader(fragment, fragment.getActivity(), true).execute(fragment.getActivity());
    }
}

/*
 * Lists the signed-in user's favorite products. reload checks for a stored account; with one, it
 * builds a FavoritesListAdapter from the account's token, attaches it to the list and hands its
 * request ids to the base. Without one, it puts a sign-in message in the empty view. Configuration
 * changes reach the adapter only once it exists.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.FavoritesListAdapter;
import com.selletia.nabzebazaar.image.PauseOnScrollListener;
import com.selletia.nabzebazaar.network.ApiEndpoint;

/**
 * The products the signed-in user marked as favorites, paged from the server with the account
 * token. Without an account it only asks the user to sign in.
 */
public final class FavoritesFragment extends BaseFormFragment {

    private FavoritesListAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyMessageRes = R.string.favorites_list_empty;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.favorites);
    }

    @Override
    protected final void reload() {
        if (!AccountStorage.hasAccount()) {
            // Favorites are kept per account on the server, so there is nothing to load.
            if (emptyView instanceof TextView) {
                ((TextView) emptyView).setText(R.string.login_to_see_favorites);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Returning here leaves adapter null, which is why onConfigurationChanged checks it.
            return;
        }
        // Each reload builds a new adapter, which replaces the one from any earlier load.
        adapter = new FavoritesListAdapter(activity, AccountStorage.loadAccount().authToken);
        listView.setOnScrollListener(new PauseOnScrollListener(ApiEndpoint.USER_FAVORITES_LIST));
        listView.attachAdapter(adapter, this);
        trackRequest(adapter.requestIds);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.onConfigChanged(newConfig);
        }
    }

    @Override
    protected final String getScreenPath() {
        // This path feeds the getScreenName chain that BaseFragment tracks.
        return "/Favorites";
    }
}

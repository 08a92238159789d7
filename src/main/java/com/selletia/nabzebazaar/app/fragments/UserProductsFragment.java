/*
 * Lists the signed-in user's products. loadData reads the stored account and, only if it has an
 * auth token, starts a product request and attaches its adapter; with no account or no token,
 * nothing is requested. Request results update the progress, list and retry views only while the
 * fragment's view exists.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.adapter.ProductAdapter;

public final class UserProductsFragment extends BaseListFragment {

    @Override
    protected final void loadData() {
        // Marked as started before the account check, so the flag is set even when no request is
        // made.
        loadStarted = true;
        AccountData account = AccountStorage.getInstance().loadAccount();
        if (account != null && !TextUtils.isEmpty(account.authToken)) {
            final ProductAdapter adapter = new ProductAdapter(activity, account.authToken);
            adapter.setListener(this);
            adapter.startRequest();
            setRequestIds(adapter.requestIds);
            // The adapter is attached after its request starts; results arrive through
            // onRequestLoaded, because this fragment is the listener.
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected final String getScreenName() {
        return null;
    }

    @Override
    public final void onRequestLoaded(ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        if (getView() != null) {
            // A loaded user lookup reveals the list and sets the "list" state to 2; other
            // endpoints only hide the spinner.
            if (endpoint == ApiEndpoint.VIEW_USER) {
                progressView.setVisibility(View.GONE);
                listView.setAnimation(createListAnimation());
                listView.setVisibility(View.VISIBLE);
                stateManager.setState("list", 2);
            } else {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        super.onRequestError(error, endpoint);
        if (getView() != null) {
            if (endpoint == ApiEndpoint.VIEW_USER) {
                // Only a failed user lookup gets the profile-specific feedback message; other
                // errors keep the superclass handling alone.
                retryView.setFeedbackMessage(getString(R.string.feedback_message_user_profile));
            }
        }
    }

}

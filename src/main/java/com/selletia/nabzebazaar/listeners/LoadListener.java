package com.selletia.nabzebazaar.listeners;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.network.ApiEndpoint;

/**
 * Progress of an adapter's request. onStart: the request started; onFinish: it loaded and the
 * adapter has items; onSuccess: it loaded but the adapter is empty; onError: it failed.
 * The other names are the same four events as the adapters call them.
 */
public interface LoadListener {

    void onStart(ApiEndpoint endpoint);

    void onSuccess(ApiEndpoint endpoint);

    void onFinish(ApiEndpoint endpoint);

    void onError(VolleyError error, ApiEndpoint endpoint);

    /* started */
    default void onRequestStarted(ApiEndpoint endpoint) { onStart(endpoint); }

    /* loaded with items */
    default void onResultsLoaded(ApiEndpoint endpoint) { onFinish(endpoint); }

    default void showContent(ApiEndpoint endpoint) { onFinish(endpoint); }

    default void onDataLoaded(ApiEndpoint endpoint) { onFinish(endpoint); }

    default void onContentLoaded(ApiEndpoint endpoint) { onFinish(endpoint); }

    default void onLoaded(ApiEndpoint endpoint) { onFinish(endpoint); }

    default void onItemsLoaded(ApiEndpoint endpoint) { onFinish(endpoint); }

    /* loaded but empty */
    default void onNoResults(ApiEndpoint endpoint) { onSuccess(endpoint); }

    default void showEmpty(ApiEndpoint endpoint) { onSuccess(endpoint); }

    default void onDataEmpty(ApiEndpoint endpoint) { onSuccess(endpoint); }

    default void onEmptyContent(ApiEndpoint endpoint) { onSuccess(endpoint); }

    default void onEmpty(ApiEndpoint endpoint) { onSuccess(endpoint); }

    default void onNoItems(ApiEndpoint endpoint) { onSuccess(endpoint); }
}

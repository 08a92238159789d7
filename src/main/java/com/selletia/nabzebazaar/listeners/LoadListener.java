package com.selletia.nabzebazaar.listeners;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.network.ApiEndpoint;

/**
 * Progress of an adapter's request. onStart: the request started; onLoadedWithItems: it loaded and the
 * adapter has items; onLoadedEmpty: it loaded but the adapter is empty; onError: it failed.
 * The other names are the same four events as the adapters call them.
 */
public interface LoadListener {

    void onStart(ApiEndpoint endpoint);

    void onLoadedEmpty(ApiEndpoint endpoint);

    void onLoadedWithItems(ApiEndpoint endpoint);

    void onError(VolleyError error, ApiEndpoint endpoint);

    /* started */
    default void onRequestStarted(ApiEndpoint endpoint) { onStart(endpoint); }

    /* loaded with items */
    default void onResultsLoaded(ApiEndpoint endpoint) { onLoadedWithItems(endpoint); }

    default void showContent(ApiEndpoint endpoint) { onLoadedWithItems(endpoint); }

    default void onDataLoaded(ApiEndpoint endpoint) { onLoadedWithItems(endpoint); }

    default void onContentLoaded(ApiEndpoint endpoint) { onLoadedWithItems(endpoint); }

    default void onLoaded(ApiEndpoint endpoint) { onLoadedWithItems(endpoint); }

    default void onItemsLoaded(ApiEndpoint endpoint) { onLoadedWithItems(endpoint); }

    /* loaded but empty */
    default void onNoResults(ApiEndpoint endpoint) { onLoadedEmpty(endpoint); }

    default void showEmpty(ApiEndpoint endpoint) { onLoadedEmpty(endpoint); }

    default void onDataEmpty(ApiEndpoint endpoint) { onLoadedEmpty(endpoint); }

    default void onEmptyContent(ApiEndpoint endpoint) { onLoadedEmpty(endpoint); }

    default void onEmpty(ApiEndpoint endpoint) { onLoadedEmpty(endpoint); }

    default void onNoItems(ApiEndpoint endpoint) { onLoadedEmpty(endpoint); }
}

package com.selletia.nabzebazaar.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.dialog.PriceRangeDialog;
import com.selletia.nabzebazaar.listeners.ActionListener;
import com.selletia.nabzebazaar.listeners.LoadListener;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.widget.NabzeBazaarListView;
import com.selletia.nabzebazaar.widget.RetryView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the fragments that load content from the server. It finds the common views (list,
 * loading, feedback and empty views), runs the load hook once the view and the activity exist
 * (and again from the feedback view's retry), keeps the ids of its requests to cancel them when
 * the view goes, and turns LoadListener events into the request callbacks:
 * started → onRequestStart, loaded with items → onRequestLoaded, loaded empty → onRequestEmpty,
 * failed → onRequestError. Several members are known under more than one name; each other name
 * leads to the same one.
 */
public abstract class BaseFormFragment extends TitledFragment implements LoadListener {

    /* Views of the fragment's layout; any of them may be missing. */
    protected NabzeBazaarListView listView;
    protected View loadingView;
    protected View overlayView;
    protected View progressView;
    protected RetryView feedbackView;
    protected RetryView retryView;
    protected View emptyView;
    protected View headerView;
    protected View footerView;

    /* String shown in the empty view when a load has no items; 0 for none. */
    protected int emptyMessageRes;
    protected int emptyMessageResId;
    protected int emptyTextRes;

    protected boolean viewCreated = false;
    protected boolean loadStarted = false;

    /* Request arguments of the sortable, filterable lists. */
    protected String sortKey = "default";
    protected String sortField = "default";
    protected String sortOrder = "desc";
    protected String onlyWithPrice = "false";
    protected String onlyWithDiscount = "false";
    protected String filter = "";
    protected String priceFilter = "";

    protected final StateManager stateManager = new StateManager();
    protected final CategoryLoader categoryLoader = new CategoryLoader();

    private final ArrayList<Object> requestIds = new ArrayList<Object>();
    private final ArrayList<ArrayList<Object>> requestIdLists = new ArrayList<ArrayList<Object>>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onActivityCreated, once for every view the fragment creates.
        if (getView() != null) {
            loadContent();
        }
    }

    @Override
    public void onDestroyView() {
        cancelRequests();
        super.onDestroyView();
        viewCreated = false;
    }

    /**
     * Finds the common views in root; a view root does not hold keeps its earlier value.
     */
    protected void bindViews(View root) {
        if (root == null) {
            return;
        }
        View list = root.findViewById(R.id.listView);
        if (list instanceof NabzeBazaarListView) {
            listView = (NabzeBazaarListView) list;
        }
        View loading = root.findViewById(R.id.loading);
        if (loading != null) {
            loadingView = overlayView = progressView = loading;
        }
        View feedback = root.findViewById(R.id.retryView1);
        if (feedback instanceof RetryView) {
            feedbackView = retryView = (RetryView) feedback;
        }
        View empty = root.findViewById(R.id.empty_view);
        if (empty != null) {
            emptyView = headerView = footerView = empty;
        }
    }

    protected final void initViews(View root) {
        bindViews(root);
    }

    protected final void setupViews(View root) {
        bindViews(root);
    }

    /* The load hook: the first of these names a subclass overrides is the one that runs. */
    protected void loadContent() { loadData(); }

    protected void loadData() { loadItems(); }

    protected void loadItems() { initContent(); }

    protected void initContent() { loadVideos(); }

    protected void loadVideos() { loadResults(); }

    protected void loadResults() { reload(); }

    protected void reload() { }

    /* Request ids, cancelled together when the view is destroyed. */
    protected final void addRequestId(int id) {
        requestIds.add(id);
    }

    protected final void addRequestTag(Integer id) {
        requestIds.add(id);
    }

    protected final void trackRequest(int id) {
        requestIds.add(id);
    }

    protected final void addRequestIds(ArrayList<Object> ids) {
        // The list is kept, not copied: an adapter adds the ids of its later pages to it.
        requestIdLists.add(ids);
    }

    protected final void addRequestTag(ArrayList<Object> ids) {
        addRequestIds(ids);
    }

    protected final void registerRequestIds(ArrayList<Object> ids) {
        addRequestIds(ids);
    }

    protected final void setRequestIds(ArrayList<Object> ids) {
        addRequestIds(ids);
    }

    protected final void trackRequest(ArrayList<Object> ids) {
        addRequestIds(ids);
    }

    private void cancelRequests() {
        ArrayList<Object> all = new ArrayList<Object>(requestIds);
        for (ArrayList<Object> ids : requestIdLists) {
            all.addAll(ids);
        }
        requestIds.clear();
        requestIdLists.clear();
        if (!all.isEmpty()) {
            RequestManager.getInstance().cancelAll(all);
        }
    }

    /* LoadListener */
    @Override
    public void onStart(ApiEndpoint endpoint) {
        onRequestStart(endpoint);
    }

    @Override
    public void onLoadedWithItems(ApiEndpoint endpoint) {
        onDataLoaded(endpoint);
    }

    @Override
    public void onLoadedEmpty(ApiEndpoint endpoint) {
        onRequestEmpty(endpoint);
    }

    @Override
    public void onError(VolleyError error, ApiEndpoint endpoint) {
        onLoadError(error, endpoint);
    }

    /* Other names of the same events. */
    public void startLoading(ApiEndpoint endpoint) {
        onStart(endpoint);
    }

    @Override
    public void onDataLoaded(ApiEndpoint endpoint) {
        onRequestLoaded(endpoint);
    }

    public void onLoadSuccess(ApiEndpoint endpoint) {
        onLoadedWithItems(endpoint);
    }

    public void onLoadEmpty(ApiEndpoint endpoint) {
        onLoadedEmpty(endpoint);
    }

    public void onLoadError(VolleyError error, ApiEndpoint endpoint) {
        onRequestError(error, endpoint);
    }

    /* The request callbacks. */

    /** The request started. */
    public void onRequestStart(ApiEndpoint endpoint) {
        loadStarted = true;
        if (getView() != null) {
            if (feedbackView != null) feedbackView.setVisibility(View.GONE);
            if (emptyView != null) emptyView.setVisibility(View.GONE);
        }
    }

    /** The request loaded and the content has items. */
    public void onRequestLoaded(ApiEndpoint endpoint) {
        if (getView() != null) {
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            if (feedbackView != null) feedbackView.setVisibility(View.GONE);
            if (emptyView != null) emptyView.setVisibility(View.GONE);
        }
    }

    /** The request loaded but there is nothing to show. */
    public void onRequestEmpty(ApiEndpoint endpoint) {
        if (getView() != null) {
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            int res = emptyMessageRes != 0 ? emptyMessageRes
                    : emptyMessageResId != 0 ? emptyMessageResId : emptyTextRes;
            if (emptyView != null && res != 0) {
                if (emptyView instanceof TextView) {
                    ((TextView) emptyView).setText(res);
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The request failed: the feedback view shows the error with a retry. */
    public void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        if (getView() != null) {
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            if (feedbackView != null) {
                feedbackView.showError(error, null, endpoint, new ActionListener() {
                    @Override
                    public void perform() {
                        feedbackView.setVisibility(View.GONE);
                        loadContent();
                    }
                });
                feedbackView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Fade-out set on a view before it is hidden. */
    protected Animation getHideAnimation() {
        return AnimationUtils.loadAnimation(NabzeBazaarApp.getInstance(), android.R.anim.fade_out);
    }

    /** Fade-in set on the list when it is revealed. */
    protected Animation createListAnimation() {
        return AnimationUtils.loadAnimation(NabzeBazaarApp.getInstance(), android.R.anim.fade_in);
    }

    protected void showPriceFilter(String currentFilter, Category category,
                                   PriceRangeDialog.PriceFilterListener listener) {
        new PriceRangeDialog(getActivity(), category, currentFilter, listener).show();
    }

    /**
     * Named states of the fragment's views, e.g. "list" → 2 once the list has been shown.
     */
    public static final class StateManager {
        private final HashMap<String, Integer> states = new HashMap<String, Integer>();

        public void setState(String key, int state) {
            states.put(key, state);
        }

        public int getState(String key) {
            Integer state = states.get(key);
            return state == null ? 0 : state;
        }
    }

    /**
     * Reports that the content of a placement ("home", "list", "detail") has loaded for a
     * category; the same call as InstanceImagesFragment.showHint.
     */
    public static final class CategoryLoader {
        public void load(String placement, int categoryId) {
            InstanceImagesFragment.showHint(placement, categoryId);
        }
    }
}

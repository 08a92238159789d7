/*
 * Lays out a list below a flexible header that the hosting FlexibleHeaderActivity draws, keeping
 * the list background and the activity in step with the list's scroll through applyScrollToViews.
 * onCreateView inflates and binds the views, puts a blank header row in front of the list,
 * restores a scroll position passed in the arguments, and registers the fragment for scroll
 * callbacks. onViewCreated then moves the header view, the feedback view and the loading view
 * below the header. The request callbacks show the loading view when a request starts and hide it
 * when the request is loaded, is empty or fails.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.FlexibleHeaderActivity;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.widget.NabzeBazaarListView;
import com.selletia.nabzebazaar.widget.AnimUtils;
import com.selletia.nabzebazaar.widget.ObservableListView;

/**
 * {@link BaseListFragment} is a list fragment whose list is laid out below a
 * flexible header.
 *
 * @see {@link com.selletia.nabzebazaar.widget.NabzeBazaarListView}
 */
public abstract class BaseListFragment extends BaseTabFragment<NabzeBazaarListView> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        bindViews(view);

        // create a dummy header
        View headerView = new View(getActivity());
        // The blank row is exactly as tall as the flexible header, so at scroll 0 the first real
        // item starts just below the header.
        final int headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_header_height);
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerView.setLayoutParams(headerParams);
        headerView.setClickable(true);
        listView.addHeaderView(headerView);

        listView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.root));

        final Bundle bundle = getArguments();
        // ARG_SCROLL_Y carries a scroll position to restore; without it the views are placed as if
        // the list were at the top.
        if (bundle != null && bundle.containsKey("ARG_SCROLL_Y")) {

            int scrollY = bundle.getInt("ARG_SCROLL_Y", 0);
            // The selection is deferred through runOnGlobalLayout so that it acts on a list that
            // has been laid out.
            AnimUtils.runOnGlobalLayout(listView, new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    // Only the part of scrollY within one header height is applied, to row 0 (the
                    // blank header): a headerHeight of 300 and a scrollY of 450 give an offset of
                    // 150, so the header row sits 150 px above the top of the list.
                    int offset = scrollY % headerHeight;
                    listView.setSelectionFromTop(0, -offset);
                }
            });

            applyScrollToViews(scrollY, view);

        } else {
            applyScrollToViews(0, view);
        }

        listView.setScrollViewCallbacks(this);

        applyScrollToViews(0, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;

        // The top padding equals the flexible header height so that the header view's content
        // starts below the header; the side and bottom values are raw pixels, not dimension
        // resources.
        headerView.setPadding(15, (int)getResources().getDimension(R.dimen.flexible_header_height), 15, 10);

        int dimen = getResources().getDimensionPixelSize(R.dimen.product_page_list_padding_horizontal);
        // Only horizontal padding is set, because the blank header row already provides the space
        // at the top.
        listView.setPadding(dimen, 0, dimen, 0);

        RelativeLayout.LayoutParams feedbacklayoutParams = (RelativeLayout.LayoutParams) feedbackView.getLayoutParams();
        // The feedback view starts right under the header, and the loading view starts 5 px
        // higher.
        feedbacklayoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.flexible_header_height), 0, 0);
        feedbackView.setLayoutParams(feedbacklayoutParams);

        RelativeLayout.LayoutParams loadingLayoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        loadingLayoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.flexible_header_height) - 5, 0, 0);
        loadingView.setLayoutParams(loadingLayoutParams);
    }

    /**
     * Matches this list to a scroll offset. When scrolling down (lastScrollY < scrollY), the
     * offset is split by the height of the first visible child: a height of 200 and a scrollY of
     * 450 give row 2 with 50 px hidden above the top. Otherwise the whole offset is applied to row
     * 0. Nothing happens until the view, the list and its first child exist.
     */
    @Override
    public final void scrollListTo(int scrollY, int lastScrollY) {
        View view = getView();
        if (view == null)
            return;

        ObservableListView lv = (ObservableListView) view.findViewById(R.id.listView);
        if (lv == null)
            return;

        View firstVisibleView = lv.getChildAt(0);
        if (firstVisibleView == null)
            return;

        int first = 0;
        int offset = scrollY;
        int itemHeight = firstVisibleView.getHeight();
        if (lastScrollY < scrollY) {
            first = scrollY / itemHeight;
            offset = scrollY - itemHeight * first;
        }

        lv.setSelectionFromTop(first, -offset);
    }

    @Override
    protected final void applyScrollToViews(int scrollY, View rootView) {
        int adjustedScrollY = scrollY;

        // background translation
        int flexibleHeight = getResources().getDimensionPixelSize(
                R.dimen.flexible_header_height);
        // The background follows the header's bottom edge and stops at 0: with a header of 300, a
        // scrollY of 120 gives 180, and any scrollY of 300 or more gives 0.
        int translation = Math.max(0, flexibleHeight + -adjustedScrollY);
        rootView.findViewById(R.id.list_background)
                .setTranslationY(translation);

        // sync main view scroll
        FlexibleHeaderActivity parentActivity
                = ((FlexibleHeaderActivity) getActivity());
        // The activity is null once the fragment is detached; the cast assumes the host is a
        // FlexibleHeaderActivity.
        if (parentActivity != null) {
            parentActivity.syncScroll(scrollY, (ObservableListView) rootView.findViewById(R.id.listView));
        }
    }

    /**
     * Sets {@link #loadingView} view visibility to {@link View#VISIBLE} when
     * the request started.
     */
    @Override
    public final void onRequestStart(ApiEndpoint endpoint) {
        super.onRequestStart(endpoint);
        // viewCreated is set in onViewCreated, so a request that starts before then leaves the
        // loading view untouched.
        if (getView() != null && viewCreated) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides {@link #loadingView} with an animation, setting its visibility to
     * {@link View#GONE}, when the request loaded nothing to show.
     *
     * @see #onRequestLoaded(ApiEndpoint)
     */
    @Override
    public void onRequestEmpty(ApiEndpoint endpoint) {
        super.onRequestEmpty(endpoint);
        if (getView() != null) {
            loadingView.setAnimation(getHideAnimation());
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets {@link #loadingView} view visibility to {@link View#GONE} when
     * the request loaded items.
     *
     * @see #onRequestEmpty(ApiEndpoint)
     */
    @Override
    public void onRequestLoaded(ApiEndpoint endpoint) {
        super.onRequestLoaded(endpoint);
        if (getView() != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * As in onRequestEmpty, the loading view is hidden with an animation after the base error
     * handling has run.
     */
    @Override
    public void onRequestError(VolleyError error, ApiEndpoint endpoint) {
        super.onRequestError(error, endpoint);
        if (getView() != null) {
            loadingView.setAnimation(getHideAnimation());
            loadingView.setVisibility(View.GONE);
        }
    }
}

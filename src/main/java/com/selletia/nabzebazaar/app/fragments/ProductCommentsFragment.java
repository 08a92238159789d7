/*
 * Shows a product's comment list under a collapsing header. onCreate reads the product from the
 * "EP" argument. onCreateView builds the list with a blank header spacer and a floating button,
 * and loadItems fills it through a CommentListAdapter for the COMMENT_LIST endpoint. The loaded,
 * empty and error callbacks act only while the view exists and the endpoint is COMMENT_LIST. The
 * button opens the comment editor for signed-in users and shows a login prompt for everyone else.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.BaseResponseAdapter;
import com.selletia.nabzebazaar.adapter.CommentListAdapter;
import com.selletia.nabzebazaar.app.WriteCommentActivity;
import com.selletia.nabzebazaar.app.dialog.LoginHelperDialog;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.widget.FloatingActionButton;
import com.selletia.nabzebazaar.widget.AnimUtils;

public final class ProductCommentsFragment extends BaseListFragment {
    private Product product;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product is read once here and later used by loadItems, the button handler and the
        // error text, so the "EP" argument must hold a Product.
        product = (Product) getArguments().getSerializable("EP");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_with_fab, container, false);
        bindViews(rootView);

        ViewGroup viewGroup = (ViewGroup) rootView.findViewById(R.id.root);

        // Padding for HeaderView
        final int headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_header_height);

        // The blank first row is exactly as tall as the flexible header, so the first comment
        // starts just below the header instead of under it.
        View spaceView = new View(getActivity());

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);

        spaceView.setLayoutParams(lp);

        // Making the spacer clickable lets it take taps on the blank header area itself.
        spaceView.setClickable(true);

        listView.addHeaderView(spaceView);

        listView.setTouchInterceptionViewGroup(viewGroup);

        // Restore scroll
        final Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = arguments.getInt("ARG_SCROLL_Y", 0);

            // Deferred until the list is laid out, because setSelectionFromTop needs measured rows
            // to place the spacer.
            AnimUtils.runWhenLaidOut(listView, new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public final void run() {
                    // Only the part of the scroll that falls inside the header is kept; with a 300
                    // px header and scrollY 450 the offset is 150, so the spacer row starts 150 px
                    // above the top.
                    int offset = scrollY % headerHeight;
                    listView.setSelectionFromTop(0, -offset);
                }
            });

            applyScrollToViews(scrollY, rootView);
        } else {
            applyScrollToViews(0, rootView);
        }

        listView.setScrollViewCallbacks(this);

        applyScrollToViews(0, rootView);

        FloatingActionButton actionButton = (FloatingActionButton) rootView.findViewById(R.id.fab1);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Writing a comment needs a stored account; the check runs on every click, so
                // signing in later takes effect without rebuilding the view.
                if (AccountStorage.getInstance().hasAccount()) {
                    Intent intent = new Intent(activity, WriteCommentActivity.class);
                    // Only the product id is passed to the editor, under the "EPI" extra.
                    intent.putExtra("EPI", product.id);
                    startActivity(intent);
                } else {
                    LoginHelperDialog loginHelperDialog = new LoginHelperDialog(getActivity(),
                            getString(R.string.login_to_write_comment),
                            4);
                    loginHelperDialog.show();
                }
            }
        });

        return rootView;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, so the base class's empty state uses the comment-specific
        // message.
        emptyMessageRes = R.string.comment_list_empty;

        // A cast of getDimension truncates, while onCreateView uses getDimensionPixelSize, which
        // rounds, so this value can be one pixel smaller than the spacer height.
        int headerHeight = (int) getResources().getDimension(R.dimen.flexible_header_height);

        // The 15 and 10 here are raw pixels, not dp; the top padding pushes the empty message
        // below the header.
        emptyView.setPadding(15, headerHeight, 15, 10);

        int padding = getResources().getDimensionPixelSize(R.dimen.product_page_list_padding_horizontal);

        // Only horizontal padding is set, because the spacer row already supplies the vertical
        // offset.
        listView.setPadding(padding, 0, padding, 0);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedbackView.getLayoutParams();

        layoutParams.setMargins(0, headerHeight, 0, 0);

        feedbackView.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();

        // The overlay starts 5 px above the header's bottom edge, so it overlaps the header
        // slightly, while the feedback view starts exactly at that edge.
        layoutParams.setMargins(0, headerHeight - 5, 0, 0);

        overlayView.setLayoutParams(layoutParams);
    }

    @Override
    protected final void loadItems() {
        BaseResponseAdapter commentListAdapter = new CommentListAdapter(activity,
                ApiEndpoint.COMMENT_LIST, String.valueOf(product.id));
        // The loading view is shown before the adapter is attached, so it is visible while the
        // request runs.
        loadingView.setVisibility(View.VISIBLE);
        listView.attachAdapter(commentListAdapter, this);

        registerRequestIds(commentListAdapter.requestIds);

        // A StateListDrawable with no states draws nothing, which removes the pressed highlight
        // from the rows.
        listView.setSelector(new StateListDrawable());
    }

    @Override
    public final void onDataLoaded(final ApiEndpoint endpoint) {
        super.onDataLoaded(endpoint);
        // The getView check skips tracking when the response arrives after the view is destroyed.
        if ((getView() != null) && (endpoint == ApiEndpoint.COMMENT_LIST)) {
            try {
                InstanceImagesFragment.trackEvent("detail", product.category.getTopParent().id);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void onRequestEmpty(final ApiEndpoint endpoint) {
        super.onRequestEmpty(endpoint);
        if ((getView() != null) && (endpoint == ApiEndpoint.COMMENT_LIST)) {
            try {
                InstanceImagesFragment.trackEvent("detail", product.category.getTopParent().id);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final void onRequestError(final VolleyError requestError, final ApiEndpoint endpoint) {
        super.onRequestError(requestError, endpoint);
        if ((getView() != null) && (endpoint == ApiEndpoint.COMMENT_LIST)) {
            // The product id is turned into a string and placed in the error message.
            feedbackView.setFeedbackMessage(getString(R.string.feedback_message_instanse_list, product.id + ""));
        }
    }

    @Override
    protected final String getTitle() {
        return null;
    }

}

/*
 * A list that puts itself between a BaseResponseAdapter and an outer LoadListener. It relays each
 * load event outward and shows a pagination loading footer while a request runs. attachAdapter
 * keeps the outer listener, registers this view with the adapter, starts the request and then sets
 * the adapter. Before KitKat the footer is attached once at construction and only shown or hidden.
 * From KitKat it is added in onStart and removed when loading ends.
 */
package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.adapter.BaseResponseAdapter;
import com.selletia.nabzebazaar.listeners.LoadListener;

public class NabzeBazaarListView extends ObservableListView implements LoadListener {

    private RelativeLayout loadingView;
    private LoadListener listener;

    public NabzeBazaarListView(Context context) {
        super(context);
        setUpLoadingView();
    }

    public NabzeBazaarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpLoadingView();
    }

    public NabzeBazaarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpLoadingView();
    }

    private void setUpLoadingView() {
        loadingView = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_pagination_loading, null);
        loadingView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        loadingView.setVisibility(GONE);

        // Older platforms need footers added before setAdapter, so the footer is attached here and
        // toggled later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            addFooterView(loadingView);
        }
    }

    public final void attachAdapter(BaseResponseAdapter adapter, final LoadListener listener) {
        this.listener = listener;
        // This view is registered before startRequest so the first request's events reach it.
        // Because setAdapter runs afterwards, an onStart delivered during startRequest sees no
        // adapter and shows no footer.
        adapter.setListener(this);
        adapter.startRequest();
        setAdapter(adapter);
    }

    @Override
    public final void onStart(final ApiEndpoint endpoint) {
        if (listener != null) {
            // The outer listener is told before the footer changes, in this method and in the
            // three that end a load.
            listener.onStart(endpoint);
        }

        // Before KitKat the permanent footer is counted by getAdapter(), so both thresholds need
        // at least two rows besides the footer. One loaded item gives a count of 2 before KitKat
        // and 1 after, and no footer shows.
        int threshHold = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 1 : 2;
        if (getAdapter() != null && getAdapter().getCount() > threshHold) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addFooterView(loadingView);
            }

            loadingView.setAnimation(AnimationUtils.loadAnimation(getContext(),
                    android.R.anim.fade_in));
            loadingView.setVisibility(VISIBLE);
        }
    }

    @Override
    public final void onLoadedEmpty(final ApiEndpoint endpoint) {
        if (listener != null) {
            listener.onLoadedEmpty(endpoint);
        }

        loadingView.setAnimation(AnimationUtils
                .loadAnimation(getContext(), android.R.anim.fade_out));
        // onLoadedEmpty, onLoadedWithItems and onError all hide the footer; removing a footer that is not
        // attached just returns false.
        loadingView.setVisibility(GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            removeFooterView(loadingView);
        }
    }

	@Override
	public final void onLoadedWithItems(final ApiEndpoint endpoint) {
		if (listener != null) {
			listener.onLoadedWithItems(endpoint);
		}

		loadingView.setAnimation(AnimationUtils
				.loadAnimation(getContext(), android.R.anim.fade_out));
		// Same steps as onLoadedEmpty; only the outer callback differs.
		loadingView.setVisibility(GONE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			removeFooterView(loadingView);
		}
	}

	@Override
    public final void onError(final VolleyError error, final ApiEndpoint endpoint) {
        if (listener != null) {
            listener.onError(error, endpoint);
        }

        loadingView.setAnimation(AnimationUtils
                .loadAnimation(getContext(), android.R.anim.fade_out));
        // An error also ends the load, so the footer is hidden and, from KitKat, removed.
        loadingView.setVisibility(GONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            removeFooterView(loadingView);
        }
    }
}

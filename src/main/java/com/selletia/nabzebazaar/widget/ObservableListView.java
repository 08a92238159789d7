package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports its vertical scroll offset (in pixels from the top of its first row)
 * to a callback whenever it scrolls. Row heights are remembered as rows are seen, so the offset
 * is exact for rows already shown. scrollVerticallyTo scrolls the list to a given offset.
 */
public class ObservableListView extends ListView implements Scrollable {

    private ScrollViewCallbacks callbacks;
    private OnScrollListener userScrollListener;
    private ViewGroup touchInterceptionViewGroup;
    private final SparseIntArray rowHeights = new SparseIntArray();
    private int scrollY;

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                onScrollChanged();
            }
        });
    }

    /**
     * The caller's listener gets every scroll event as well.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The parent that may take over drags; kept for the caller, the list scrolls by itself.
     */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    public ViewGroup getTouchInterceptionViewGroup() {
        return touchInterceptionViewGroup;
    }

    public int getCurrentScrollY() {
        return scrollY;
    }

    private void onScrollChanged() {
        if (getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            rowHeights.put(first + i, getChildAt(i).getHeight());
        }
        View firstChild = getChildAt(0);
        int skipped = 0;
        for (int i = 0; i < first; i++) {
            skipped += rowHeights.get(i, firstChild.getHeight());
        }
        scrollY = skipped - firstChild.getTop();
        if (callbacks != null) {
            callbacks.onScrollChanged(scrollY);
        }
    }

    /**
     * Scrolls so that the list is at the vertical offset value.
     */
    @Override
    public void scrollVerticallyTo(int value) {
        View firstChild = getChildAt(0);
        if (firstChild == null) {
            return;
        }
        int position = 0;
        int offset = value;
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        while (position < count - 1) {
            int height = rowHeights.get(position, firstChild.getHeight());
            if (height <= 0 || offset < height) {
                break;
            }
            offset -= height;
            position++;
        }
        setSelectionFromTop(position, -offset);
    }
}

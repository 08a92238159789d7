/*
 * A ScrollView that tells an optional ScrollListener when a scroll leaves its last child's bottom
 * edge exactly at the bottom of the visible area.
 */
package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class NabzeBazaarScrollView extends ScrollView {

    public interface ScrollListener {
        void onScrolledToBottom();
    }

    private ScrollListener scrollListener;

    public NabzeBazaarScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NabzeBazaarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NabzeBazaarScrollView(Context context) {
        super(context);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollListener != null) {
            View view = getChildAt(getChildCount() - 1);
            // With a child bottom of 2000, a view height of 800 and scrollY 1200, the distance is
            // 0 and the callback fires.
            int bottomDistance = view.getBottom() - (getHeight() + getScrollY());
            boolean isScrolledToBottom = (bottomDistance == 0);
            if (isScrolledToBottom) {
                // Fires on every scroll change that lands at the bottom, so it can run more than
                // once.
                scrollListener.onScrolledToBottom();
            }
        }
    }

}

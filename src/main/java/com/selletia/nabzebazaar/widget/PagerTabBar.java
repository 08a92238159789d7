/*
 * Keeps a row of TextView tabs inside a horizontal LinearLayout in step with a ViewPager.
 * setViewPager must come first: it registers a PageListener and calls notifyDataSetChanged, which
 * reads the pager's adapter to rebuild the tabs, so notifyDataSetChanged with no pager set would
 * dereference null. The listener writes currentPosition and currentOffset, which onDraw reads to
 * paint the dividers and a sliding indicator, while updateTabs marks the selected tab. Each pager
 * event is then handed on to the optional delegate.
 */
package com.selletia.nabzebazaar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page (the page title, and the page icon when the adapter
 * is an IconTitleProvider), an indicator under the current tab that follows the swipe, and a tap
 * on a tab selects its page. Page changes are passed on to the listener given to
 * setOnPageChangeListener.
 */
public class PagerTabBar extends HorizontalScrollView {

    /**
     * An adapter that gives an icon for each page.
     */
    public interface IconTitleProvider {
        /**
         * Return 0 for a page with no icon; addTab then leaves that tab text-only.
         */
        int getIconResId(int position);
    }

    /**
     * The only child of this scroll view; tab i is its child at index i, which onDraw and the page
     * listener rely on.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private ViewPager pager;
    /**
     * Optional; gets each page callback after this bar has handled it, and is read on every call,
     * so it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegate;
    /**
     * Index of the tab the indicator starts from; during a swipe it is the left page of the
     * visible pair, as onPageScrolled reports it.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition towards the next tab; reset to 0 when a
     * page is selected.
     */
    private float currentOffset;
    /**
     * True gives each tab an equal share of the width; false sizes tabs to their text so the strip
     * can scroll. Read only when tabs are built.
     */
    private boolean shouldExpand = true;
    private int textColor = 0xFF666666;
    private int indicatorHeight;
    private int dividerWidth;

    public PagerTabBar(Context context) {
        this(context, null);
    }

    public PagerTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the tab row to the full width when the tabs are narrower than the view, which
        // the weighted tabs need.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the dividers and indicator are painted there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        // 3dp and 1dp in pixels; at a display density of 2 these become 6 px and 2 px.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(0xFF294661);
        dividerPaint.setColor(0x1A000000);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Clearing first keeps tab indexes equal to page positions; the new tabs take the current
        // shouldExpand and textColor.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter);
        }
        // Taken from the pager because the initial page may never produce a page event.
        currentPosition = pager.getCurrentItem();
        updateTabs();
    }

    private void addTab(final int position, PagerAdapter adapter) {
        TextView tab = new TextView(getContext());
        CharSequence title = adapter.getPageTitle(position);
        tab.setText(title);
        tab.setContentDescription(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(textColor);
        if (adapter instanceof IconTitleProvider) {
            int icon = ((IconTitleProvider) adapter).getIconResId(position);
            if (icon != 0) {
                // The icon goes in the top drawable slot, above the text.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.setPadding(padding, 0, padding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes nothing here; the page listener's onPageSelected then moves the
                // indicator and scrolls the strip.
                pager.setCurrentItem(position);
            }
        });
        // Zero width with weight 1 splits the container evenly: four tabs in a 400 px bar get 100
        // px each.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Only the selected flag differs between tabs; each tab gets the same textColor.
            tab.setSelected(i == currentPosition);
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(textColor);
            }
        }
        invalidate();
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public View getTabAt(int position) {
        return tabsContainer.getChildAt(position);
    }

    /**
     * Layout params are fixed when a tab is added, so the tabs are rebuilt; with no pager yet the
     * value is only kept for the first build.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing to paint in the layout editor or before tabs exist; this also keeps getChildAt
        // below from returning null.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        // dividers between the tabs
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // Each divider sits at the right edge of a tab, dividerWidth wide, over the middle
            // half of the height; none follows the last tab.
            canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + dividerWidth, height * 3 / 4f, dividerPaint);
        }
        // indicator under the current tab, moved towards the next one while swiping
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Blends the current and next tab edges linearly: with offset 0.25, current tab 0–100 and
        // next 100–300, left becomes 25 and right 150.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        // Drawn along the bottom edge, indicatorHeight tall, across the blended width.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only a redraw is needed while swiping; the selected flags change in onPageSelected.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            currentOffset = 0f;
            updateTabs();
            // Null when the adapter reports more pages than there are tabs, for example before
            // notifyDataSetChanged follows an adapter change.
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the selected tab: a tab at left 500 and 100 wide in a 300-wide bar gives
                // a scroll target of 500 - 100 = 400.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    }
}

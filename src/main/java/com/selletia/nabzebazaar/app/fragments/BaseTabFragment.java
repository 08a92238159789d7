package com.selletia.nabzebazaar.app.fragments;

import android.os.Bundle;
import android.view.View;

import com.selletia.nabzebazaar.widget.PagerTabBar;
import com.selletia.nabzebazaar.widget.ScrollViewCallbacks;
import com.selletia.nabzebazaar.widget.ObservableListView;

/**
 * A tab page of a FlexibleHeaderActivity. Its list reports its vertical scroll through onScrollChanged,
 * which moves the page's own views (and, through the activity, the header); the activity keeps
 * the other pages in step with syncScroll and updateHeader.
 *
 * @param <T> the type of the page's list.
 */
public abstract class BaseTabFragment<T extends ObservableListView> extends BaseFormFragment
        implements ScrollViewCallbacks {

    protected PagerTabBar tabBar;

    /**
     * Scrolls the page's list to scrollY; threshold is the previous scroll position or header
     * height the list is compared with.
     */
    public abstract void scrollListTo(int scrollY, int threshold);

    /**
     * Moves the page's views for the list scrolled to scrollY.
     */
    protected abstract void applyScrollToViews(int scrollY, View root);

    public final void syncScroll(int scrollY, int threshold) {
        scrollListTo(scrollY, threshold);
    }

    public final void updateHeader(int scrollY) {
        View view = getView();
        if (view != null) {
            applyScrollToViews(scrollY, view);
        }
    }

    /**
     * The list scrolled to the vertical offset scrollY.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        updateHeader(scrollY);
    }

    /**
     * Gives the page its arguments (the product "EP" or instance "EPINS") and the tab bar.
     */
    public final void initialize(Bundle args, PagerTabBar tabBar) {
        setArguments(args);
        this.tabBar = tabBar;
    }

    public final void setup(Bundle args, PagerTabBar tabBar) {
        initialize(args, tabBar);
    }
}

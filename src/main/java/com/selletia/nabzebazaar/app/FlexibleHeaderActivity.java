/*
 * Drives a collapsing header above a tabbed `ViewPager`. `setContentView` reads sizes and looks up
 * the views, then lays the header out at offset 0 once the tabs container has been laid out. The
 * visible page's list calls `syncScroll` with its scroll position. That call caps the offset,
 * moves the header, stores the offset in the adapter and pushes it to every other page's fragment,
 * so all tabs line up when the user switches. `updateHeader` turns one offset into translations
 * and fades of the overlay, image, header, toolbar and tabs. `pagerAdapter` must be set by a
 * subclass before scrolling starts.
 */
package com.selletia.nabzebazaar.app;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.BaseTabFragment;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.widget.PagerTabBar;
import com.selletia.nabzebazaar.widget.AnimUtils;
import com.selletia.nabzebazaar.widget.TabPagerAdapter;
import com.selletia.nabzebazaar.widget.Scrollable;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

public class FlexibleHeaderActivity extends ToolbarActivity {

    protected Drawable toolbarBackground;

    /**
     * Holds the shared header offset so that subclasses can apply it to pages created later.
     */
    abstract class HeaderPagerAdapter extends TabPagerAdapter {

        public HeaderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        protected int scrollY;
        public void setScrollY(int scrollY) {
            this.scrollY = scrollY;
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        // These fields are only set here, so `setContentView` must run before `syncScroll` or
        // `updateHeader`.
        headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_header_height);
        toolbarBackground = new ColorDrawable(getResources().getColor(R.color.toolbar_bg));
        toolbarHeight = DeviceInfo.dpToPx(48.0f);
        tabsHeight = DeviceInfo.dpToPx(56.0f);
        tabBar = (PagerTabBar)findViewById(R.id.tabs);
        tabsContainer = findViewById(R.id.tabs_container);
        pager = (ViewPager) findViewById(R.id.pager);

        // Deferred until after layout, because `updateHeader` uses `overlay.getHeight()`, which is
        // 0 before layout.
        AnimUtils.runAfterLayout(tabsContainer, new Runnable() {
            @Override
            public void run() {
                updateHeader(0);
            }
        });
    }

    @Override
    public void onActionSelected(ToolbarAction item) {
    }

    @Override
    public ToolbarAction[] getActions() {
        return new ToolbarAction[0];
    }

    protected ViewPager pager;
    protected PagerTabBar tabBar;
    protected View tabsContainer;
    protected HeaderPagerAdapter pagerAdapter;
    protected int headerHeight;
    private int toolbarHeight;
    private int tabsHeight;

    /**
     * Moves the header with the visible page's list and keeps the other pages in sync.
     */
    public final void syncScroll(final int y, Scrollable callback) {
        BaseTabFragment fragment = null;
        // Any failure in the lookup or the cast is treated as "no current fragment".
        try {
            fragment = (BaseTabFragment)pagerAdapter.getFragmentAt(pager.getCurrentItem());
        } catch (Exception e) {
            fragment = null;
        }
        if (fragment == null) return;
        View v = fragment.getView();
        if (v == null) return;
        Scrollable list = (Scrollable)v.findViewById(R.id.listView);
        // Only the visible page's own list may move the header. Calls from any other `Scrollable`
        // are ignored.
        if (list == null || list != callback) return;
        // The offset is capped so the header stops once only the toolbar remains. For example,
        // headerHeight 600 and toolbarHeight 144 give a cap of 456, so y = 1000 becomes 456.
        int headerOffset = Math.min(y, headerHeight - toolbarHeight);
        updateHeader(headerOffset);
        pagerAdapter.setScrollY(headerOffset);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i != pager.getCurrentItem()) {
                fragment = (BaseTabFragment)pagerAdapter.getFragmentAt(i);
                if (fragment == null || fragment.getView() == null) continue;
                fragment.syncScroll(headerOffset, headerHeight);
                fragment.updateHeader(headerOffset);
            }
        }
    }

    private void updateHeader(int y) {
        // These locals shadow the fields with the same values. Later lines use `this.` when they
        // mean the fields.
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.flexible_header_height);
        int toolbarHeight = DeviceInfo.dpToPx(48.0f);
        View image = findViewById(R.id.image);
        View overlay = findViewById(R.id.overlay);
        FrameLayout header = (FrameLayout)findViewById(R.id.header_container);
        View tabsBg = findViewById(R.id.tabs_container_bg);

        // For example, headerHeight 600 and tabsHeight 168 give 216 / 432 = 0.5 at y = 216. This
        // drives the overlay and title fades, clamped to 0..1.
        float alphaPercentage = (float)y / (headerHeight - tabsHeight);

        overlay.setTranslationY(AnimUtils.clamp(-y, -(overlay.getHeight() - toolbarHeight), 0));
        // The image moves at half the scroll speed for a parallax effect, within the same range as
        // the overlay.
        image.setTranslationY(AnimUtils.clamp(-y / 2, -(overlay.getHeight() - toolbarHeight), 0));
        overlay.setAlpha(AnimUtils.clamp(alphaPercentage, 0, 1));

        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            int baseColor = getResources().getColor(R.color.toolbar_bg);
            // Reaches full opacity at two-thirds of the header height, for example y = 400 when
            // headerHeight is 600 (400 / 600 × 1.5 = 1).
            float alpha = (float) Math.min(1, ((float) y / this.headerHeight) * 1.5);
            int newAlpha = Math.min(255, Math.max(0, (int) (alpha * 255)));
            // Keeps the base color's RGB and replaces its alpha byte with `newAlpha`.
            findViewById(R.id.toolbar).setBackgroundColor((baseColor & 0x00FFFFFF) + (newAlpha << 24));

            findViewById(R.id.toolbar).findViewById(R.id.textView1).setAlpha(AnimUtils.clamp(alphaPercentage, 0, 1));
        }

        header.setTranslationY(-y);
        // Cancels any running animation so that it cannot overwrite the translation set below.
        tabsContainer.animate().cancel();
        // The tabs follow the header but stay between tabsHeight and headerHeight − toolbarHeight.
        // For example, with 600/144/168, y = 0 gives 456 and y = 300 gives 156, which is raised to
        // 168.
        float translation = AnimUtils.clamp(-y + this.headerHeight - this.toolbarHeight, tabsHeight, this.headerHeight - this.toolbarHeight);
        tabsContainer.setTranslationY(translation);
        tabsBg.setTranslationY(translation);
    }
}

/*
 * Tests the product list screen that MainActivity shows for category and bundle links: paging,
 * headers, row taps, sorting, filters, price range, retry and category tiles. Each test opens a
 * link, takes the ProductListFragment from the current page, and waits through waitRows for a
 * given number of titled rows. Because titles binds every row, that wait also drives the loading
 * of further pages. Categories come from the tree the base class loads before each test, and
 * products from the test server.
 */
package com.selletia.nabzebazaar.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.ProductActivity;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.data.NabzDatabaseHelper;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ProductListFragmentTest extends ListScreens {

    private static List<String> waitRows(ListView list, int count) throws InterruptedException {
        // The wait ends only when the list reaches exactly this count; the rows are then read once
        // more.
        waitFor(() -> titles(list).size() == count);
        return titles(list);
    }

    private static void tapToolbar(MainActivity main, ToolbarAction action) {
        // Clicks the toolbar view for the action, which opens the popup menu that choose then
        // answers.
        main.toolbar.actionViews.get(action).performClick();
    }

    @Test
    public void categoryLinkShowsItsBundlesAndAllPagesOfProducts() throws Exception {
        MainActivity main = openMain("nabz://cat?id=1");
        ListView list = list(((ProductListFragment) shown(main)).getView());

        // 24 on the first page, 3 on the second, fetched as the rows near the end are bound
        List<String> rows = waitRows(list, 27);
        assertEquals("Nova S21 128GB", rows.get(0));
        // Index 26 is the last of the 27 rows, the final product of the second page.
        assertEquals("Orion Car Holder", rows.get(26));
        assertEquals("موبایل و تبلت", main.toolbar.titleView.getText().toString());
        String headers = headerText(list);
        assertTrue(headers, headers.contains("گوشی هوشمند") && headers.contains("Mobile deals")
                && headers.contains("آخرین قیمت‌های موبایل و تبلت"));

        // A row tap starts ProductActivity rather than changing this screen; started idles the
        // looper so the start is recorded.
        row(list, 0).findViewById(R.id.selector1).performClick();
        Intent product = started(main);
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(101, ((Product) product.getSerializableExtra("EP")).id);
        assertEquals("List", product.getStringExtra("CALLER"));
        // the row's category chip opens that category
        row(list, 0).findViewById(R.id.textView5).performClick();
        Intent chip = started(main);
        assertEquals("11", chip.getStringExtra("ECI"));
        // EFN is an index into AppConstants.getFragmentTypes(), so the assertion maps it back to
        // the PRODUCTS type.
        assertEquals(AppConstants.PRODUCTS, AppConstants.getFragmentTypes()[chip.getIntExtra("EFN", -1)]);
    }

    @Test
    public void aSlugEndingInAllStaysWholeInTheScreenPath() throws Exception {
        // Gives category 1 a slug ending in "all". The screen name sent to analytics must keep it
        // whole between its slashes.
        NabzDatabaseHelper.getInstance().getWritableDatabase().execSQL("UPDATE categories SET slug = 'mall' WHERE id = 1");
        MainActivity main = openMain("nabz://cat?id=1");
        shown(main);

        assertEquals("/ProductList/mall/", com.google.android.gms.analytics.GoogleAnalytics.getInstance(main).getDefaultTracker().lastHit.get("&cd"));
    }

    @Test
    public void lastShortPageEndsPaging() throws Exception {
        ListView list = list(((ProductListFragment) shown(openMain("nabz://cat?id=1"))).getView());
        waitRows(list, 27);

        // Binding every row again reaches the rows near the end, which is where a further page
        // would be requested; after a short page none is.
        titles(list);
        // no further page is asked for: no loading row at the foot of the list
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void bundleLinkShowsTheBundleAndItsProducts() throws Exception {
        MainActivity main = openMain("nabz://bundle?id=11&title=Mobile%20deals");
        ListView list = list(((ProductListFragment) shown(main)).getView());

        assertEquals(Arrays.asList("Nova S21 128GB", "Kian 9 Max", "Nova Tab 10", "پاوربانک Volt 10000",
                "Zephyr One Mini", "Zephyr Slate"), waitRows(list, 6));
        assertEquals("Mobile deals", main.toolbar.titleView.getText().toString());
        assertTrue(headerText(list).contains("Made-up collection: Mobile deals"));
    }

    @Test
    public void sortMenuReordersTheList() throws Exception {
        MainActivity main = openMain("nabz://cat?id=11");
        ListView list = list(((ProductListFragment) shown(main)).getView());
        waitRows(list, 12);

        tapToolbar(main, ToolbarAction.ACTION_SORT_MENU);
        choose(R.id.action_sort_price_desc);
        // The wait watches for a new first row, since the order has not changed yet when choose
        // returns.
        waitFor(() -> titles(list).indexOf("Orion M3") == 0);
        // priced from dear to cheap, the product without a price last
        assertEquals(Arrays.asList("Orion M3", "Zephyr One Mini", "Zephyr One"), titles(list).subList(0, 3));
        // Positions 10 and 11 are the cheapest priced product and then the unpriced one.
        assertEquals(Arrays.asList("Nova S21 128GB", "Orion M3 Plus"), titles(list).subList(10, 12));

        tapToolbar(main, ToolbarAction.ACTION_SORT_MENU);
        choose(R.id.action_sort_time_desc);
        waitFor(() -> titles(list).indexOf("Zephyr One Mini") == 0);
        assertEquals(Arrays.asList("Zephyr One Mini", "Kian 9 Max", "Nova S21 128GB"), titles(list).subList(0, 3));
    }

    @Test
    public void filterTogglesSwitchOnAndOff() throws Exception {
        MainActivity main = openMain("nabz://cat?id=11");
        ListView list = list(((ProductListFragment) shown(main)).getView());
        waitRows(list, 12);

        tapToolbar(main, ToolbarAction.ACTION_FILTER_MENU);
        choose(R.id.action_only_with_discount);
        // Only with discount keeps 4 of the 12 products.
        assertEquals(Arrays.asList("Arya X5 128GB", "Arya X5 Pro", "Zephyr One Mini", "Orion M3"), waitRows(list, 4));

        tapToolbar(main, ToolbarAction.ACTION_FILTER_MENU);
        choose(R.id.action_only_with_price);
        // With discount still on, adding only with price keeps all 4, so each discounted product
        // here has a price.
        waitRows(list, 4);
        tapToolbar(main, ToolbarAction.ACTION_FILTER_MENU);
        choose(R.id.action_only_with_discount);
        // only with price is still on: all but the unpriced Orion M3 Plus
        assertTrue(!waitRows(list, 11).contains("Orion M3 Plus"));
    }

    @Test
    public void priceRangeDialogNarrowsTheList() throws Exception {
        MainActivity main = openMain("nabz://cat?id=11");
        ListView list = list(((ProductListFragment) shown(main)).getView());
        waitRows(list, 12);

        tapToolbar(main, ToolbarAction.ACTION_FILTER_MENU);
        choose(R.id.set_price_filter);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.selletia.nabzebazaar.widget.rangeseekbar.LogarithmicRangeSeekBar bar = dialog.findViewById(R.id.rangeBar);
        bar.setSelectedMinValue(9600000L);
        dialog.findViewById(R.id.button_positive).performClick();

        // from 96,000,000 rial: all priced but the 95,000,000 Nova S21 128GB
        List<String> rows = waitRows(list, 10);
        assertTrue(!rows.contains("Nova S21 128GB") && !rows.contains("Orion M3 Plus"));
    }

    @Test
    public void failedLoadOffersRetry() throws Exception {
        // With the server stopped, the first load fails and the fragment shows its retry view.
        server.stop();
        ProductListFragment f = shown(openMain("nabz://cat?id=1"));
        View retry = f.getView().findViewById(R.id.retryView1);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // A new server must be running before retry is tapped; the retry then loads both pages, 27
        // rows.
        server = startServer();
        retry.findViewById(R.id.retry_button).performClick();
        waitRows(list(f.getView()), 27);
    }

    @Test
    public void categoryTilesAndThePickerOpenCategoryLinks() throws Exception {
        MainActivity main = openMain("nabz://cat?id=1");
        ProductListFragment f = shown(main);
        ListView list = list(f.getView());
        waitRows(list, 27);

        // Header 0 holds the category tiles. Going up twice from the label reaches the tile that
        // holds its icon and selector.
        View tablets = (View) withText(list.getAdapter().getView(0, null, list), "تبلت").getParent().getParent();
        assertEquals("\u25A0", ((TextView) tablets.findViewById(R.id.icon)).getText().toString());
        tablets.findViewById(R.id.selector).performClick();
        // The tile starts a cat link with the child category id 12 rather than switching the list
        // in place.
        assertEquals("nabz://cat/?id=12", started(main).getDataString());

        // the "other categories" tile shows only over 5 children, which no category here has
        f.onOtherCategoriesClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView choices = find(picker.getWindow().getDecorView(), ListView.class);
        // The handler is called directly, and the picker lists category 1's 3 children.
        assertEquals(3, choices.getAdapter().getCount());
        find(picker.getWindow().getDecorView(), android.widget.EditText.class).setText("acc");
        // Typing "acc" narrows the picker to the one matching child. Picking it starts category 13
        // and dismisses the picker.
        waitFor(() -> choices.getAdapter().getCount() == 1);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        assertEquals("nabz://cat/?id=13", started(main).getDataString());
        assertTrue(!picker.isShowing());
    }
}

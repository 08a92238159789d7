/*
 * Robolectric tests for the offer screens reached from product 101's price list. They cover the
 * offer page with its image, spec and price tabs, the price history list and price chart opened
 * from an offer card's buttons, a chart across all of a product's offers, and the messages shown
 * when loads fail. Each test opens the product page, clicks something on an offer card, then
 * builds the next activity from the intent that click started, and polls with waitFor because data
 * arrives asynchronously. Several expected values are worked out again from the local test
 * server's JSON and from ICU's Persian calendar, so the app's date and price formatting is checked
 * against a separate source.
 */
package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.data.AppConstants;
import com.selletia.nabzebazaar.model.Product;
import com.selletia.nabzebazaar.util.time.JalaliDateFormatter;
import com.selletia.nabzebazaar.util.NumberFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class InstancePageTest extends PageTestBase {

    /** The offer card of the shop on product 101's price list. */
    private static View offerCard(ProductActivity[] page, String shop) throws Exception {
        // page is a one-element array so the caller also gets back the opened ProductActivity,
        // whose started intent the tests need after clicking the returned card.
        page[0] = ProductPageTest.open("nabz://product?id=101").get();
        // Page 3 of the product's pager holds the list of offers.
        ListView offers = pageList(ProductPageTest.pager(page[0]), 3);
        // Rows load asynchronously, so the search for the shop's row waits until at least three
        // offers are listed.
        waitFor(() -> rows(offers).size() >= 3);
        return row(offers, shop);
    }

    private static BrowseActivity browse(Intent intent) {
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    /**
     * Reads an endpoint of the local test server directly, to compare against the same data the
     * app shows.
     */
    private static JSONObject get(String path) throws Exception {
        // The whole body is decoded as UTF-8 because the JSON carries Persian text, and
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream in = new URL("http://127.0.0.1:8765/" + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** "%d %h %y" of a time in seconds, worked out with ICU's Persian calendar. */
    private static String jalaliDay(long seconds) {
        // The ICU calendar with the persian keyword is independent of the app's own date code, so
        // a mismatch in the app's Jalali dates makes the assertions fail.
        Calendar c = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        // Server times are in seconds and ICU takes milliseconds.
        c.setTimeInMillis(seconds * 1000);
        // "%2d" pads to two characters and the year keeps only its last two digits, so day 5 of
        // year 1403 gives " 5 <month>  3". ICU's MONTH is zero-based and indexes MONTHS directly,
        // and NumberFormatter then formats the digits the way the app's own text does.
        return NumberFormatter.format(String.format("%2d %s %2d", c.get(Calendar.DAY_OF_MONTH),
                MONTHS.get(c.get(Calendar.MONTH)), c.get(Calendar.YEAR) % 100));
    }

    /**
     * The twelve Persian month names in calendar order. They are declared after jalaliDay but
     * filled when the class loads, before any test calls it.
     */
    private static final List<String> MONTHS = Arrays.asList("فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند");

    @Test
    public void offerRowOpensTheOfferPageWithItsTabs() throws Exception {
        ProductActivity[] product = new ProductActivity[1];
        offerCard(product, "بازار نور").performClick();
        // Builds the offer page from the intent the card click started, as the system would on
        // navigation.
        InstanceActivity a = Robolectric.buildActivity(InstanceActivity.class, started(product[0])).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);

        assertEquals(Arrays.asList("تصاویر", "مشخصات", "قیمت"), tabTitles(pager));
        assertEquals("Nova S21 128GB (گارانتی ۱۸ ماهه)", ((android.widget.TextView) a.findViewById(R.id.productTitle)).getText().toString());
        ListView price = pageList(pager, 2);
        // The offer page's price tab lists only this offer, so exactly one row is expected.
        waitFor(() -> rows(price).size() == 1);
        assertTrue(rows(price).get(0).containsAll(Arrays.asList("بازار نور", "۹,۷۸۰,۰۰۰ تومان")));
        ListView specs = pageList(pager, 1);
        waitFor(() -> rows(specs).toString().contains("Warranty"));
        // Each row is compared as the list of its cell texts: a one-cell "Seller" row and a
        // two-cell Warranty row.
        assertTrue(rows(specs).containsAll(Arrays.asList(Arrays.asList("Seller"), Arrays.asList("Warranty", "گارانتی ۱۸ ماهه"))));

        // Selecting the first tab makes sure its list is created before it is read.
        pager.setCurrentItem(0);
        ListView images = pageList(pager, 0);
        // one row of thumbnails below the header's spacer
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 2);
        View row = images.getAdapter().getView(1, null, images);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView2).getVisibility());
        // The second thumbnail slot is filled and the third is left INVISIBLE, which keeps its
        // space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imageView3).getVisibility());
    }

    @Test
    public void historyButtonListsPriceChangesByJalaliDate() throws Exception {
        ProductActivity[] product = new ProductActivity[1];
        offerCard(product, "Techno Kala").findViewById(R.id.buttonHistory).performClick();
        Intent intent = started(product[0]);
        // The EFN extra is an ordinal into AppConstants.values(), and the -1 default would throw
        // here if the extra were missing.
        assertEquals(AppConstants.INSTANCE_LIST, AppConstants.values()[intent.getIntExtra("EFN", -1)]);
        BrowseActivity a = browse(intent);
        ListView[] list = new ListView[1];
        // The lambda stores the list view once it exists and waits until more than two rows are
        // shown: the month header plus at least two prices.
        waitFor(() -> (list[0] = a.findViewById(R.id.listView)) != null && rows(list[0]).size() > 2);

        assertEquals("Nova S21 128GB", a.toolbar.titleView.getText().toString());
        // The history is newest first, so element 0 is the latest price and the first day in the
        // list.
        JSONArray history = get("instances/1001/history?page=1").getJSONArray("history");
        long now = history.getJSONObject(0).getLong("time");
        List<List<String>> rows = rows(list[0]);
        // a month header, then the day and its price
        assertEquals(Arrays.asList(jalaliDay(now).substring(3)), rows.get(0));
        assertEquals(Arrays.asList("۹,۵۰۰,۰۰۰ تومان", jalaliDay(now)), rows.get(1));
        long older = history.getJSONObject(1).getLong("time");
        // Server prices are ten times the shown amount: a value of 95,000,000 becomes "9,500,000
        // تومان". Locale.ENGLISH fixes the comma grouping and ASCII digits before NumberFormatter
        // formats them.
        assertTrue(rows.contains(Arrays.asList(NumberFormatter.format(String.format(java.util.Locale.ENGLISH, "%,d تومان",
                history.getJSONObject(1).getJSONArray("prices").getJSONObject(0).getLong("value") / 10)), jalaliDay(older))));
    }

    @Test
    public void chartButtonPlotsThePricesOverJalaliDays() throws Exception {
        ProductActivity[] product = new ProductActivity[1];
        offerCard(product, "Techno Kala").findViewById(R.id.buttonChart).performClick();
        BrowseActivity a = browse(started(product[0]));
        LineChart[] chart = new LineChart[1];
        waitFor(() -> (chart[0] = a.findViewById(R.id.chart1)) != null && chart[0].getData() != null);

        // The server's history is newest first, while the chart's x axis runs oldest first.
        JSONArray history = get("instances/1001/chart?days=60").getJSONArray("history");
        LineData data = chart[0].getData();
        LineDataSet line = (LineDataSet) data.getDataSets().get(0);
        assertEquals("Techno Kala", line.getLabel());
        // oldest first along x
        List<String> days = new ArrayList<>();
        List<Float> prices = new ArrayList<>();
        // Walking the JSON from its end lines up index 0 with the oldest day.
        for (int i = history.length() - 1; i >= 0; i--) {
            days.add(jalaliDay(history.getJSONObject(i).getLong("time")));
            prices.add((float) history.getJSONObject(i).getJSONArray("prices").getJSONObject(0).getDouble("value"));
        }
        assertEquals(days, data.getXVals());
        for (int i = 0; i < prices.size(); i++) {
            // Chart entries keep the server's raw value, not the value divided by ten, and must
            // match exactly.
            assertEquals(prices.get(i), line.getEntryForIndex(i).getVal(), 0f);
            // Each day has one entry, and its x index equals its position.
            assertEquals(i, line.getEntryForIndex(i).getXIndex());
        }
        // The left axis formatter divides by ten and localises: 95000000 shows as "۹,۵۰۰,۰۰۰
        // تومان".
        assertEquals("۹,۵۰۰,۰۰۰ تومان", chart[0].getAxisLeft().getValueFormatter().getFormattedValue(95000000f, chart[0].getAxisLeft()));

        // a week back there is only today's price
        ((Spinner) a.findViewById(R.id.rangeSpinner)).setSelection(0);
        // Choosing spinner item 0 reloads the chart, and waitFor polls until the new data has a
        // single x value.
        waitFor(() -> chart[0].getData() != null && chart[0].getData().getXValCount() == 1);
    }

    @Test
    public void productChartPutsEveryOffersDaysOnOneAxis() throws Exception {
        // Starts BrowseActivity directly with screen number FRAGMENT_CHART - 1 and the product
        // under EP, without going through an offer card.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BrowseActivity.class)
                .putExtra("EFN", AppConstants.FRAGMENT_CHART - 1)
                .putExtra("EP", Product.fromUri(Uri.parse("nabz://product?id=101&name=Nova")));
        BrowseActivity a = browse(intent);
        LineChart[] chart = new LineChart[1];
        waitFor(() -> (chart[0] = a.findViewById(R.id.chart1)) != null && chart[0].getData() != null);

        // the days of all offers, in time order
        JSONArray offers = get("products/101/chart?days=60").getJSONArray("instances");
        // The TreeMap keyed by time orders every timestamp of every offer.
        TreeMap<Long, String> days = new TreeMap<>();
        for (int o = 0; o < offers.length(); o++) {
            JSONArray h = offers.getJSONObject(o).getJSONArray("history");
            for (int i = 0; i < h.length(); i++) days.put(h.getJSONObject(i).getLong("time"), jalaliDay(h.getJSONObject(i).getLong("time")));
        }
        // LinkedHashSet then drops repeated day labels but keeps their time order, so offers
        // priced on the same day share one x position.
        List<String> axis = new ArrayList<>(new java.util.LinkedHashSet<>(days.values()));
        LineData data = chart[0].getData();
        assertEquals(axis, data.getXVals());
        // Three offers give three data sets, in the order the server lists them.
        assertEquals(3, data.getDataSetCount());
        for (int o = 0; o < offers.length(); o++) {
            JSONObject offer = offers.getJSONObject(o);
            LineDataSet line = (LineDataSet) data.getDataSets().get(o);
            assertEquals(offer.getString("source_name") + " - " + offer.getString("name"), line.getLabel());
            JSONArray h = offer.getJSONArray("history");
            assertEquals(h.length(), line.getEntryCount());
            for (int i = 0; i < h.length(); i++) {
                Entry e = line.getEntryForIndex(i);
                // Each entry's x index must point at its own day on the shared axis, not at its
                // position within its own offer.
                assertEquals(jalaliDay(h.getJSONObject(i).getLong("time")), axis.get(e.getXIndex()));
                // Compared as doubles against the float entry, within 0.5.
                assertEquals(h.getJSONObject(i).getJSONArray("prices").getJSONObject(0).getDouble("value"), e.getVal(), 0.5);
            }
        }
    }

    @Test
    public void failedLoadsSayWhatFailed() throws Exception {
        ProductActivity[] product = new ProductActivity[1];
        View card = offerCard(product, "Techno Kala");
        // With the server stopped, every later load in this test fails.
        server.stop();
        server = null;

        card.performClick();
        InstanceActivity page = Robolectric.buildActivity(InstanceActivity.class, started(product[0])).setup().get();
        ViewPager pager = page.findViewById(R.id.pager);
        // Reading page 2 first makes sure the price tab's fragment and view exist before its view
        // is fetched.
        pageList(pager, 2);
        View priceTab = ((android.support.v4.app.Fragment) ((com.selletia.nabzebazaar.widget.TabPagerAdapter) pager.getAdapter()).getFragmentAt(2)).getView();
        // The price tab's error message is formatted with the offer id 1001.
        waitFor(() -> texts(priceTab).contains(page.getString(R.string.feedback_message_instanse_list, "1001")));

        // The card was loaded before the server stopped, so its chart button still works, and the
        // chart screen then fails to load.
        card.findViewById(R.id.buttonChart).performClick();
        BrowseActivity chart = browse(started(product[0]));
        waitFor(() -> texts(chart.findViewById(R.id.content_frame)).contains(chart.getString(R.string.feedback_message_chart)));

        InstanceActivity link = Robolectric.buildActivity(InstanceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://go.example/i/iUEL6fc"))).setup().get();
        // A short link cannot be resolved without the server, so the activity shows server_error
        // as a toast and finishes.
        waitFor(link::isFinishing);
        assertEquals(link.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }
}

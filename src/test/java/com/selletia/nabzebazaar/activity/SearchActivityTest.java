/*
 * Checks the search screen against the test server. A search in a sub-category must list its three
 * results, with the first row's title and price, and hide the loading panel. A search made while
 * the server is down must show the connection-problem message. After the server is back, the retry
 * button must load four results and hide the message panel.
 */
package com.selletia.nabzebazaar.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selletia.nabzebazaar.AppTestBase;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends AppTestBase {

    /** Started as a caller would, with the connectivity state the system hands over on registration. */
    static SearchActivity start(String subCategory, String term) {
        // The broadcast is sent before the activity is built, so it is already held as sticky when
        // the activity's receiver registers.
        NabzeBazaarApp.getInstance().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent intent = new Intent(NabzeBazaarApp.getInstance(), SearchActivity.class)
                .putExtra("category", "1").putExtra("sub_category", subCategory).putExtra("search_term", term);
        // setup() takes the activity through create, start and resume, so its first load has been
        // sent when this returns.
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Builds a fresh row view for the position, with no recycled view and no parent, and reads the
     * text of the child with the given id.
     */
    static String row(ListAdapter adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSearchResultsOfTheSubCategory() throws Exception {
        SearchActivity activity = start("11", "nova");

        // The adapter is only set when the answer arrives; waitFor runs the main looper while it
        // polls.
        waitFor(() -> activity.getListAdapter() != null);
        ListAdapter list = activity.getListAdapter();
        // category 11 holds three "Nova" phones; the first one's lowest offer is 95,000,000 IRR
        assertEquals(3, list.getCount());
        assertEquals("Nova S21 128GB", row(list, 0, R.id.textTitle));
        assertEquals("95000000 IRR", row(list, 0, R.id.textPrice));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void failedLoadShowsTheErrorPanelAndRetryLoads() throws Exception {
        // The server is stopped before the activity starts, so its first request fails.
        server.stop();
        // With a null sub-category the search covers category "1" as a whole.
        SearchActivity activity = start(null, "Arya");
        waitFor(() -> activity.findViewById(R.id.layout_message).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.connection_problem),
                ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());

        // Same port as before; the field is replaced so the teardown stops this new server.
        server = startServer();
        activity.findViewById(R.id.btnReloadError).performClick();
        waitFor(() -> activity.getListAdapter() != null);
        // four products of category 1 have "Arya" in their names
        assertEquals(4, activity.getListAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_message).getVisibility());
    }
}

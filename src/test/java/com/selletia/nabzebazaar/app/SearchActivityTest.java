/*
 * Tests the search screen: opening it from a list's toolbar, suggestions as text is typed, and
 * search links built from a tapped suggestion or a submitted query. It also covers results with
 * sort and filter, and the empty-results message. Each launched search is read back from the
 * intent started() returns and checked by its q, c and h query parameters. The saved search
 * history is read back through history(). List helpers such as openMain, shown, list, titles and
 * choose come from ListScreens.
 */
package com.selletia.nabzebazaar.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.ListScreens;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class SearchActivityTest extends ListScreens {

    private static SearchActivity open(String link) {
        return Robolectric.buildActivity(SearchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    private static String history() {
        // Returns an empty string when no history is saved. A single saved entry reads as the term
        // followed by a slash.
        return NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0).getString("search_history_pref", "");
    }

    @Test
    public void typingShowsSuggestionsAndATappedOneOpensItsSearch() throws Exception {
        // the search action of a list's toolbar opens the search screen
        MainActivity main = openMain("nabz://cat?id=1");
        shown(main);
        main.toolbar.actionViews.get(ToolbarAction.ACTION_SEARCH).performClick();
        Intent opened = started(main);
        assertEquals(SearchActivity.class.getName(),
                main.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        AutoCompleteTextView field = search.findViewById(R.id.search_term);
        assertEquals("جستجوی کالا در همه دسته‌ها", field.getHint().toString());

        field.setText("zephyr s");
        ListView suggestions = search.findViewById(R.id.suggestionList);
        // Suggestions appear asynchronously after typing, so the test waits for the list to become
        // visible.
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(2, suggestions.getAdapter().getCount());
        View slate = suggestions.getAdapter().getView(0, null, suggestions);
        // The expected text holds the product name and its category, each followed by a newline.
        assertEquals("Zephyr Slate\nتبلت\n", text(slate));

        suggestions.performItemClick(slate, 0, 0);
        Uri link = started(search).getData();
        assertEquals("search", link.getHost());
        assertEquals("Zephyr Slate", link.getQueryParameter("q"));
        // A tapped suggestion searches within its own category: c is that category's id (12) and h
        // its name, not the values the screen opened with.
        assertEquals("12", link.getQueryParameter("c"));
        assertEquals("تبلت", link.getQueryParameter("h"));
        assertEquals("Zephyr Slate/", history());
    }

    @Test
    public void nothingToSuggestHidesTheList() throws Exception {
        SearchActivity search = open("nabz://search?c=1&h=x");
        ListView suggestions = search.findViewById(R.id.suggestionList);
        ((TextView) search.findViewById(R.id.search_term)).setText("nova");
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);

        ((TextView) search.findViewById(R.id.search_term)).setText("nova x");
        // Text that matches nothing hides the suggestion list again instead of showing it empty.
        waitFor(() -> suggestions.getVisibility() == View.GONE);
    }

    @Test
    public void submittedTextGoesIntoTheLinkWhole() throws Exception {
        SearchActivity search = open("nabz://search?c=11&h=" + Uri.encode("گوشی هوشمند"));
        TextView field = search.findViewById(R.id.search_term);
        field.setText("C&A 50%+");
        // Submitting via IME_ACTION_SEARCH must carry the text into the link unchanged. The &, %
        // and + would otherwise split or alter the query, and c and h keep the values the screen
        // was opened with.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Uri link = started(search).getData();
        assertEquals("C&A 50%+", link.getQueryParameter("q"));
        assertEquals("11", link.getQueryParameter("c"));
        assertEquals("گوشی هوشمند", link.getQueryParameter("h"));
        assertEquals("C&A 50%+/", history());
    }

    @Test
    public void searchLinkShowsResultsWithSortAndFilter() throws Exception {
        SearchActivity search = open("nabz://search?q=orion&c=1&h=x");
        ListView list = list(search.findViewById(R.id.content_frame));
        // Results arrive asynchronously; five titles mark the end of the first load.
        waitFor(() -> titles(list).size() == 5);
        assertEquals(Arrays.asList("Orion M3", "Orion M3 Plus", "Orion Tab S", "Orion Tab Kids", "Orion Car Holder"),
                titles(list));
        assertEquals("orion", ((TextView) search.findViewById(R.id.search_term)).getText().toString());

        search.findViewById(R.id.search_view_sort).performClick();
        choose(R.id.action_sort_price_asc);
        // The wait ends when the cheapest item comes first, showing the list was reloaded in
        // ascending price order.
        waitFor(() -> titles(list).indexOf("Orion Car Holder") == 0);
        assertEquals(Arrays.asList("Orion Car Holder", "Orion Tab S", "Orion Tab Kids", "Orion M3", "Orion M3 Plus"),
                titles(list));

        // the toggles switch on and off again
        search.findViewById(R.id.search_view_filter).performClick();
        choose(R.id.action_only_with_discount);
        // The discount filter is a toggle: choosing it once leaves two results, and choosing it
        // again restores all five.
        waitFor(() -> titles(list).size() == 2);
        search.findViewById(R.id.search_view_filter).performClick();
        choose(R.id.action_only_with_discount);
        waitFor(() -> titles(list).size() == 5);
        // The list keeps exactly one header view after the reloads.
        assertEquals(1, list.getHeaderViewsCount());
    }

    @Test
    public void searchWithoutResultsSaysSo() throws Exception {
        SearchActivity search = open("nabz://search?q=" + Uri.encode("no such thing") + "&c=2&h=x");
        TextView empty = search.findViewById(R.id.content_frame).findViewById(R.id.empty_view);
        // With no results, the empty view becomes visible and shows the search_list_empty string.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.search_list_empty), empty.getText().toString());
    }
}

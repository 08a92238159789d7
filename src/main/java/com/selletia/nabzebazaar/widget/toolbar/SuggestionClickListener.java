/*
 * Turns a tapped suggestion into a search: it hides the list, builds a query string from the
 * item's text and category, and passes it to the SearchListener before recording the text in
 * search history.
 */
package com.selletia.nabzebazaar.widget.toolbar;

import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.selletia.nabzebazaar.adapter.SearchSuggestionAdapter;
import com.selletia.nabzebazaar.model.history.SearchHistory;
import com.selletia.nabzebazaar.model.server.SearchSuggestionItem;

import java.util.Locale;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    private final SearchView searchView;

    SuggestionClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchView.suggestionList.setVisibility(View.GONE);
        SearchSuggestionItem item = (SearchSuggestionItem) (((SearchSuggestionAdapter) parent.getAdapter()).getItem(position));
        final String query = item.getText();
        String categoryId = String.valueOf(item.getCategory_id());
        String categoryName = item.getCategory_name();

        if (searchView.listener != null) {
            // Text and category name are URI-encoded but the numeric id goes in as is, so text
            // "tv", id 12 and name "x" give "?q=tv&c=12&h=x". History is only updated when a
            // listener is set.
            String q = String.format(Locale.ENGLISH, "?q=%1$s&c=%2$s&h=%3$s", Uri.encode(query), categoryId, Uri.encode(categoryName));
            searchView.listener.onSearch(q);
            SearchHistory.addToSearchHistory(query);
        }

    }
}

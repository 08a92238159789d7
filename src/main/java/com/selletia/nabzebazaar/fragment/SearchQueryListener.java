/*
 * Filters the price list by the submitted search text, reloading through the retry button; a null
 * query becomes empty, which matches every title.
 */
package com.selletia.nabzebazaar.fragment;

import com.actionbarsherlock.widget.SearchView;

/** The search box filters the list by title. */
final class SearchQueryListener implements SearchView.OnQueryTextListener {

    private final PriceFragment fragment;

    SearchQueryListener(PriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        fragment.filter = query == null ? "" : query;
        fragment.reloadButton.performClick();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; only a submit
        // filters.
        return false;
    }
}

package com.selletia.nabzebazaar.widget.toolbar;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selletia.nabzebazaar.model.history.SearchHistory;

import java.util.Locale;

final class EditorActionListener implements TextView.OnEditorActionListener {
    private final SearchView searchView;

    EditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString().trim())) {
            final String query = v.getText().toString().trim();
            // categoryId comes from "c", categoryName from "h"; the intent must carry a data URI or
            // this throws.
            String categoryId = ((Activity) searchView.getContext()).getIntent().getData().getQueryParameter("c");
            String categoryName = ((Activity) searchView.getContext()).getIntent().getData().getQueryParameter("h");

            if (searchView.listener != null) {
                // Values go in encoded, e.g. "tv", "12", "x" gives "?q=tv&c=12&h=x"; a missing
                // parameter prints as "null".
                String q = String.format(Locale.ENGLISH, "?q=%1$s&c=%2$s&h=%3$s", Uri.encode(query), Uri.encode(categoryId), Uri.encode(categoryName));
                searchView.listener.onSearch(q);
                // History is recorded only when a listener actually received the search.
                SearchHistory.addToSearchHistory(query);
            }
            handled = true;
        }
        return handled;
    }
}

package com.selletia.nabzebazaar.app;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.SearchResultFragment;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

/**
 * The search screen, opened with nabz://search?c=<category id>&h=<category name> and, once a
 * search is submitted, also q=<query>. Without a query it shows only the search bar; with one it
 * shows the results of q in category c.
 */
public final class SearchActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar.setNavMode(AppToolbar.NavMode.SEARCH);

        // A tap on the dimmed area under an empty search bar closes the screen.
        findViewById(R.id.search_close).setOnClickListener(new SearchCloseListener(this));

        final Uri data = getIntent().getData();
        final String query = data == null ? null : data.getQueryParameter("q");
        final boolean hasQuery = !TextUtils.isEmpty(query);
        findViewById(R.id.search_close).setVisibility(hasQuery ? View.GONE : View.VISIBLE);
        // Filter and sort act on results, so they show only with a query.
        findViewById(R.id.search_view_filter).setVisibility(hasQuery ? View.VISIBLE : View.GONE);
        findViewById(R.id.search_view_sort).setVisibility(hasQuery ? View.VISIBLE : View.GONE);

        if (hasQuery && savedInstanceState == null) {
            final Fragment fragment = new SearchResultFragment();
            final Bundle args = new Bundle();
            args.putString("query", query);
            args.putString("ECI", data.getQueryParameter("c"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        }
    }

    @Override
    public ToolbarAction[] getActions() {
        return new ToolbarAction[0];
    }
}

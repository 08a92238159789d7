/*
 * Shows the top-level categories as an icon grid: newInstance gives the fragment its launch
 * intent, the view is inflated from fragment_categories, and once the activity exists the title is
 * set and the grid gets a CategoryIconAdapter. The toolbar carries only the search action, which
 * BaseFragment.onToolbarAction handles.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.adapter.CategoryIconAdapter;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

/**
 * The top-level categories as a grid of icons; a tap opens the category's product list.
 */
public final class CategoriesFragment extends TitledFragment {

    public CategoriesFragment() {
    }

    public static CategoriesFragment newInstance() {
        CategoriesFragment fragment = new CategoriesFragment();
        // The intent is pinned to the app's own package, so only this app resolves the nabz link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://categories/"));
        intent.setPackage("com.selletia.nabzebazaar");
        fragment.launchIntent = intent;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleRes(R.string.categories);
        // getView is not null here, since onCreateView returned the inflated layout before this
        // runs.
        GridView grid = (GridView) getView().findViewById(R.id.grid);
        grid.setAdapter(new CategoryIconAdapter(getActivity()));
    }

    @Override
    protected String getScreenName() {
        // A fixed name that replaces BaseFragment's chain through getScreenPath, getTitle and
        // getEndpoint.
        return "/Categories";
    }

    @Override
    public ToolbarAction[] getToolbarActions() {
        return new ToolbarAction[]{ToolbarAction.ACTION_SEARCH};
    }
}

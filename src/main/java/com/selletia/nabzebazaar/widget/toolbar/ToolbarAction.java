/*
 * Lists the toolbar actions, each pairing a view id, icon and title resource that AppToolbar uses
 * to build and identify its view.
 */
package com.selletia.nabzebazaar.widget.toolbar;

import android.view.View;

import com.selletia.nabzebazaar.R;

public enum ToolbarAction {

    ACTION_SEARCH(R.id.action_search, R.drawable.ic_action_search, R.string.search),
    ACTION_SORT_MENU(R.id.action_sort, R.drawable.ic_action_action_swap_vert, R.string.action_sort),
    ACTION_FILTER_MENU(R.id.action_filter, R.drawable.ic_action_content_filter_list, R.string.action_filter),
    ACTION_SHARE(R.id.action_share, R.drawable.ic_action_social_share, R.string.action_share),
    ACTION_BOOKMARK(R.id.action_bookmark, R.drawable.ic_action_toggle_star_outline, R.string.action_add_to_favorite),
    ACTION_MORE(R.id.action_more, R.drawable.ic_action_navigation_more_vert, R.string.action_more);

    /**
     * Set by AppToolbar.addActions to the view built for this action.
     */
    View view;
    private int cachedIndex = -1;
    int iconRes;
    int titleRes;
    /**
     * The constructor always sets false, so addActions takes the icon branch unless this field is
     * changed afterwards.
     */
    boolean textOnly;
    public int viewId;

    ToolbarAction(int id, int iconId, int titleId) {
        iconRes = iconId;
        titleRes = titleId;
        textOnly = false;
        viewId = id;
    }

}

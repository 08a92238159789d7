package com.selletia.nabzebazaar.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.ToolbarActivity;
import com.selletia.nabzebazaar.model.Category;
import com.selletia.nabzebazaar.model.CategoryRepository;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

/**
 * Base of the app's fragments. The host is a ToolbarActivity: the fragment's toolbar actions are
 * added to its toolbar when the fragment starts, and toolbar taps come back in onToolbarAction.
 * The screen name (getScreenName, or one of its other names) is tracked once the activity exists.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set when attached. */
    protected ToolbarActivity activity;
    /** The same host, under the name some fragments use. */
    protected FragmentActivity context;
    protected String title;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ToolbarActivity) {
            this.activity = (ToolbarActivity) context;
        }
        if (context instanceof FragmentActivity) {
            this.context = (FragmentActivity) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null name is ignored by the tracker.
        NabzeBazaarApp.getInstance().getTracker().trackScreen(getScreenName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here, before the subclass's own onStart body, so it can anchor menus to them.
        addToolbarActions();
    }

    /**
     * Called when the tab that holds this fragment is shown again, right after the host cleared
     * the toolbar: the fragment puts its actions back.
     */
    public void onTabVisible() {
        addToolbarActions();
    }

    private void addToolbarActions() {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity host = (ToolbarActivity) getActivity();
            if (host.toolbar != null) {
                host.toolbar.addActions(getToolbarActions());
            }
        }
    }

    /**
     * The actions this fragment shows in the toolbar; none by default.
     */
    public ToolbarAction[] getToolbarActions() {
        return new ToolbarAction[0];
    }

    /**
     * A tapped toolbar action. The search action opens the search screen; subclasses handle their
     * own actions and call this for the rest.
     */
    public void onToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.ACTION_SEARCH && getActivity() != null) {
            Category category = CategoryRepository.getInstance().allCategory;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nabz://search?c=" + category.id
                    + "&h=" + Uri.encode(category.name)));
            intent.setPackage("com.selletia.nabzebazaar");
            startActivity(intent);
        }
    }

    /** The same as onToolbarAction, as ToolbarActivity calls it. */
    public void onActionSelected(ToolbarAction action) {
        onToolbarAction(action);
    }

    /* The screen path for analytics, or null for none; its four names lead to one another. */
    protected String getScreenName() {
        return getScreenPath();
    }

    protected String getScreenPath() {
        return getTitle();
    }

    protected String getTitle() {
        return getEndpoint();
    }

    protected String getEndpoint() {
        return null;
    }

    public void scrollToTop() {
    }

    public boolean isAtTop() {
        return true;
    }
}

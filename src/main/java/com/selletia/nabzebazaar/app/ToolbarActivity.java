/*
 * Base for activities with a toolbar. It wraps the layout's toolbar view in an `AppToolbar` and
 * makes the activity its action listener. It adds the subclass's `getActions()` each time the
 * activity starts. Selected actions go to the first visible `BaseFragment`, and `resetToolbar`
 * rebuilds the action views from `getActions()`.
 */
package com.selletia.nabzebazaar.app;

import android.support.v4.app.Fragment;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.BaseFragment;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarActionListener;

public abstract class ToolbarActivity extends BaseActivity implements ToolbarActionListener {

    public AppToolbar toolbar;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        toolbar = new AppToolbar(this, findViewById(R.id.toolbar));
        toolbar.actionListener = this;
    }

    /**
     * `toolbar` is only created in `setContentView`, so that must be called before `onStart`.
     */
    @Override
    protected void onStart() {
        super.onStart();
        toolbar.addActions(getActions());
    }

    @Override
    public void onActionSelected(ToolbarAction action) {
        // Only the first visible `BaseFragment` receives the action. If none is visible, the
        // action is dropped.
        for (final Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible() && f instanceof BaseFragment) {
                ((BaseFragment)f).onActionSelected(action);
                return;
            }
        }
    }

    public final void resetToolbar() {
        // Exceptions are swallowed, for example when `toolbar` has not been created yet.
        try {
            toolbar.actionsContainer.removeAllViews();
            toolbar.actionViews.clear();
            toolbar.addActions(getActions());
        } catch (Exception e) {}
    }

}

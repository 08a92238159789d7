package com.selletia.nabzebazaar.app.fragments;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.selletia.nabzebazaar.app.ToolbarActivity;

import java.lang.reflect.Field;

/**
 * Base for fragments whose title appears in a ToolbarActivity's toolbar. setTitle stores the title
 * and pushes it to the toolbar, and refreshToolbarTitle can apply the stored title again later.
 */
public abstract class TitledFragment extends BaseFragment {

    public Intent launchIntent;

    protected final void setTitle(String title) {
        this.title = title;
        ((ToolbarActivity) getActivity()).toolbar.setTitle(title);
    }

    protected final void setTitleRes(int res) {
		setTitle(getString(res));
	}

    public final void refreshToolbarTitle() {
        // Does nothing before any title is stored or once the fragment has no activity.
        if (!TextUtils.isEmpty(title) && getActivity() != null) {
            ((ToolbarActivity) getActivity()).toolbar.setTitle(title);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detach, the support Fragment's private child manager field is set to null by
            // reflection; any failure is ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception ignored){}
    }
}

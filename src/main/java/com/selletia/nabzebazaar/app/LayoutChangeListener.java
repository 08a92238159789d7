package com.selletia.nabzebazaar.app;

import android.app.Activity;
import android.view.View;

/**
 * Once the window is first laid out, pads the screen's toolbar for the system bars
 * (BaseActivity.setInsets), then stops listening.
 */
final class LayoutChangeListener implements View.OnLayoutChangeListener {

	private final Activity activity;

	LayoutChangeListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		v.removeOnLayoutChangeListener(this);
		final View toolbar = activity.findViewById(com.selletia.nabzebazaar.R.id.toolbar);
		if (toolbar != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).setInsets(toolbar);
		}
	}
}

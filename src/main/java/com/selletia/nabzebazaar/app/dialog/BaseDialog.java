/*
 * Builds an AlertDialog around a shared layout with a title, a content frame and three buttons,
 * which subclasses fill in from their own constructors. The constructor inflates the layout, hides
 * the title when none is given and creates the dialog in a themed context. Subclasses then call
 * addContentView and the button setters, and callers use show and dismiss. All changes go to the
 * inflated view tree held in contentView, so they take effect whether made before or after show.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;

public abstract class BaseDialog {

	private final AlertDialog dialog;
	/**
	 * Root of the inflated dialog_default layout; every lookup for the title, content frame and
	 * buttons goes through it.
	 */
	private View contentView;
	private String title;

	protected final Activity activity;

	public BaseDialog(Activity activity, String title, boolean cancelable) {
		super();

		this.activity = activity;

		contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_default, null);

		this.title = title;

		TextView titleView = (TextView) contentView.findViewById(R.id.title);

		// A null or empty title hides the title view instead of leaving a blank line above the
		// content.
		if (this.title == null || TextUtils.isEmpty(this.title))
			titleView.setVisibility(View.GONE);
		else
			titleView.setText(this.title);

		ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, R.style.Theme_NabzeBazaar_Dialog);

		dialog = new AlertDialog.Builder(themedContext).setCancelable(cancelable).setView(contentView).create();

		// A transparent window background leaves the inflated layout as the only visible backdrop.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setInverseBackgroundForced(true);
	}

	public BaseDialog(Activity activity, int titleResId, boolean cancelable) {
		// Resolves the title through the activity, so the id must name an existing string
		// resource.
		this(activity, activity.getString(titleResId), cancelable);
	}

	/**
	 * Defaults to a cancelable dialog, so the back key can close it.
	 */
	public BaseDialog(Activity activity, String title) {
		this(activity, title, true);
	}

	public BaseDialog(Activity activity, int titleResId) {
		this(activity, activity.getString(titleResId));
	}

	/**
	 * Each added view fills the frame's width and wraps its height; because the frame is a
	 * FrameLayout, several added views are drawn on top of each other rather than listed.
	 */
	protected final void addContentView(View otherView) {
		FrameLayout dialogContent = (FrameLayout) contentView.findViewById(R.id.dialog_content);
		dialogContent.addView(otherView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A textResId of 0 does nothing and leaves the button as the layout has it. Otherwise the text
	 * is upper-cased with the default locale, the listener is attached and the button is made
	 * visible. The listener does not close the dialog by itself.
	 */
	protected final void setPositiveButton(int textResId, OnClickListener listener) {
		if (textResId != 0) {
			Button button = (Button) contentView.findViewById(R.id.button_positive);
			button.setText(activity.getString(textResId).toUpperCase());
			button.setOnClickListener(listener);
			button.setVisibility(View.VISIBLE);
		}
	}

	protected final void setNeutralButton(int textResId, OnClickListener listener) {
		if (textResId != 0) {
			Button button = (Button) contentView.findViewById(R.id.button_neutral);
			button.setText(activity.getString(textResId).toUpperCase());
			button.setOnClickListener(listener);
			button.setVisibility(View.VISIBLE);
		}
	}

	protected final void setNegativeButton(int textResId, OnClickListener listener) {
		if (textResId != 0) {
			Button button = (Button) contentView.findViewById(R.id.button_negative);
			button.setText(activity.getString(textResId).toUpperCase());
			button.setOnClickListener(listener);
			button.setVisibility(View.VISIBLE);
		}
	}
	
	public void show() {
		dialog.show();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
}

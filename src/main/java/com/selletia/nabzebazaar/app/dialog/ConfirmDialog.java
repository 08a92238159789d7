/*
 * Yes/no dialog that shows a message and routes its positive and negative buttons to the abstract
 * onConfirm and onDecline, which subclasses implement. Every public constructor goes through the
 * private String-title constructor, which sets up the buttons, and then adds a message TextView to
 * the content frame.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;

public abstract class ConfirmDialog extends BaseDialog {

	public ConfirmDialog(Activity activity, int titleResId, int messageResId, int positiveButtonText, int negativeButtonText, boolean cancelable) {
		this(activity, titleResId, positiveButtonText, negativeButtonText, cancelable);
		TextView messageView = new TextView(activity);
		messageView.setText(messageResId);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		addContentView(messageView);
	}

	/**
	 * A zero positive or negative text id leaves that button without a listener.
	 */
	private ConfirmDialog(Activity activity, String title, int positiveButtonText, int neutralButtonText, int negativeButtonText, boolean cancelable) {
		super(activity, title, cancelable);

		if (positiveButtonText != 0) {
			setPositiveButton(positiveButtonText, new OnClickListener() {
				@Override
				public void onClick(View view) {
					onConfirm();
				}
			});
		}

		if (negativeButtonText != 0) {
			setNegativeButton(negativeButtonText, new OnClickListener() {
				@Override
				public void onClick(View view) {
					onDecline();
				}
			});
		}
	}

	private ConfirmDialog(Activity activity, int titleResId, int positiveButtonText, int negativeButtonText, boolean cancelable) {
		this(activity, activity.getString(titleResId), positiveButtonText, 0, negativeButtonText, cancelable);
	}

	/**
	 * The boxed Boolean is what separates this untitled overload from the private titled one with
	 * the same int parameters. Callers outside the class reach this one, and a null value fails
	 * when unboxed.
	 */
	public ConfirmDialog(Activity activity, int messageResId, int positiveButtonText, int negativeButtonText, Boolean cancelable) {
		// The cast picks the String-title constructor, and the null title hides the title view.
		this(activity, (String) null, positiveButtonText, 0, negativeButtonText, cancelable);

		TextView messageView = new TextView(activity);
		messageView.setText(messageResId);
		messageView.setGravity(Gravity.RIGHT);

		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

		addContentView(messageView);
	}

	/**
	 * Builds a cancelable clear-cache question with yes and no buttons, through the titled
	 * constructor.
	 */
	public ConfirmDialog(Activity activity) {
		this(activity, R.string.delete_cache, R.string.clear_cache_question, R.string.yes, R.string.no, true);
	}

	public abstract void onConfirm();

	public abstract void onDecline();
}

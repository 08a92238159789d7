/*
 * Shows the terms of use either as a dialog or as the content of a ToolbarActivity screen. The
 * mode is learned in onCreateDialog, which DialogFragment calls before onCreateView only when the
 * fragment is shown as a dialog, so later callbacks branch on dialogMode. The first button stores
 * "satos" as false in the settings preferences, opens MainActivity and falls through to finish the
 * host activity; the second button only finishes it.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.MainActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.ToolbarActivity;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;

public final class TermsDialogFragment extends DialogFragment implements android.view.View.OnClickListener {
	/**
	 * Set only by onCreateDialog; stays false when the fragment is embedded in an activity.
	 */
	private boolean dialogMode;
	/**
	 * Read from the "erp" argument. Without arguments it stays false, which hides the buttons in
	 * dialog mode.
	 */
	private boolean showButtons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			showButtons = getArguments().getBoolean("erp");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialogMode = true;
		
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_terms, container, false);

		TextView textview = ((TextView) view.findViewById(R.id.textView1));
		// Html.fromHtml turns the line break into a newline that separates the three bulleted
		// paragraphs.
		SpannableString br = new SpannableString(Html.fromHtml("<br />"));

		CharSequence a = getText(R.string.terms_body_a);
		SpannableString styled = new SpannableString(a);
		// getText keeps any styling in the resource, and the bullet span with a 15 pixel gap
		// covers the whole string.
		styled.setSpan(new BulletSpan(15), 0, a.length(), 0);

		CharSequence b = getText(R.string.terms_body_b);
		SpannableString styled2 = new SpannableString(b);
		styled2.setSpan(new BulletSpan(15), 0, b.length(), 0);

		CharSequence c = getText(R.string.terms_body_c);
		SpannableString styled3 = new SpannableString(c);
		styled3.setSpan(new BulletSpan(15), 0, c.length(), 0);

		textview.setText(TextUtils.concat(styled, br, styled2, br, styled3));

		if (dialogMode) {
			getDialog().setTitle(R.string.terms_of_use_dialog_title);
		}
		
		// Embedded mode always keeps the buttons; dialog mode keeps them only when "erp" was true.
		if (dialogMode && !showButtons) {
			view.findViewById(R.id.buttonsContainer).setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		view.findViewById(R.id.button1).setOnClickListener(this);
		view.findViewById(R.id.button2).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			// commit writes synchronously, so the flag is stored before MainActivity starts.
			SharedPreferences.Editor editor = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
			editor.putBoolean("satos", false);
			editor.commit();
			
			startActivity(new Intent(getActivity(), MainActivity.class));
			// falls through: this screen is closed after accepting as well
		case R.id.button2:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Embedded mode expects the host to be a ToolbarActivity, and the cast throws otherwise.
		if (!dialogMode) {
			((ToolbarActivity) getActivity()).toolbar.navButton.setVisibility(View.GONE);

			AppToolbar toolbar = ((ToolbarActivity) getActivity()).toolbar;

			// Only the right padding changes; it is set to the activity horizontal margin from
			// resources.
			toolbar.titleView.setPadding(toolbar.titleView.getPaddingLeft(), toolbar.titleView.getPaddingTop(),
					(int) toolbar.activity.getResources().getDimension(R.dimen.activity_horizontal_margin), toolbar.titleView.getPaddingBottom());

			((ToolbarActivity) getActivity()).toolbar.setTitle(getString(R.string.terms_of_use_dialog_title));

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.titleView.getLayoutParams();

			// The subtitle here is null, so the first branch runs and the title is centred
			// vertically. The subtitle text is then cleared to match.
			if (TextUtils.isEmpty((String) null)) {
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			}

			toolbar.subtitleView.setText((CharSequence) null);
		}
	}
}

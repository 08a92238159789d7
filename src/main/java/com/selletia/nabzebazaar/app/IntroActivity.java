/*
 * Shows a three-slide introduction built on the AppIntro library. The skip and done buttons both
 * lead to completeIntro. It writes a flag to the "settings" preferences and then shows the terms
 * dialog.
 */
package com.selletia.nabzebazaar.app;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.github.paolorotolo.appintro.AppIntro;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.TermsDialogFragment;
import com.selletia.nabzebazaar.app.fragments.SpecSlideFragment;
import com.selletia.nabzebazaar.util.DeviceInfo;

public class IntroActivity extends AppIntro {
	@Override
	public final void init(Bundle savedInstanceState) {
		addSlide(SpecSlideFragment.newInstance(getString(R.string.save_time), getString(R.string.save_time_desc), R.drawable.ic_time_saving, 0xFF49A34D));
		addSlide(SpecSlideFragment.newInstance(getString(R.string.save_money), getString(R.string.save_money_desc), R.drawable.ic_save_money, 0xFF03A9F4));
		addSlide(SpecSlideFragment.newInstance(getString(R.string.smart_choice), getString(R.string.smart_choice_desc), R.drawable.ic_smart_choice, 0xFFE91E63));
		setFadeAnimation();

		((TextView) findViewById(R.id.done)).setTypeface(Typeface.SERIF);
		TextView button;
		button = (TextView) findViewById(R.id.skip);
		button.setText(getString(R.string.cancel_informal));
		button = (TextView) findViewById(R.id.done);
		button.setText(getString(R.string.start));
		showSkipButton(true);

		// setLayoutDirection exists only from API 17, so older devices keep their default
		// direction.
		if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
	}

	@Override
	public final void onSkipPressed(Fragment currentSlide) {
		completeIntro();
	}

	@Override
	public final void onDonePressed(Fragment currentSlide) {
		completeIntro();
	}

	private void completeIntro() {
		// Mode 0 is private mode; commit writes the flag synchronously before the dialog is shown.
		NabzeBazaarApp.getInstance().getSharedPreferences("settings", 0)
		.edit().putBoolean("saint", false).commit();

		TermsDialogFragment fragment = new TermsDialogFragment();
		Bundle args = new Bundle();
		args.putBoolean("erp", true);
		fragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.add(fragment, null);
		// Allowing state loss lets the dialog be added even if the button is pressed after the
		// activity's state was saved, instead of throwing.
		ft.commitAllowingStateLoss();
	}
}

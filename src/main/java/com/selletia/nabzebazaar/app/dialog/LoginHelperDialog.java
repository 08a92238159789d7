/*
 * Prompts the user about their account with a message and two buttons. Both buttons close the
 * dialog and, when no account is stored, open LoginActivity with the entry point in the extras.
 * When the stored account already has an auth token, the first button and the separator are hidden
 * and the texts switch to an account activation prompt.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.LoginActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.listeners.Marker;

public final class LoginHelperDialog extends BaseDialog implements OnClickListener {
	private Marker host;
	private int entryPoint;

	public LoginHelperDialog(Activity activity, String message, int entryPoint) {
		super(activity, R.string.account);
		
		// The activity must implement Marker, or this cast throws ClassCastException.
		host = (Marker) activity;
		this.entryPoint = entryPoint;
		
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_helper, null);
		
		((TextView) view.findViewById(R.id.textView1)).setText(message);
		view.findViewById(R.id.button1).setOnClickListener(this);
		view.findViewById(R.id.button2).setOnClickListener(this);
		
		if (!TextUtils.isEmpty(AccountStorage.getInstance().loadAccount().authToken)) {
			try {
				view.findViewById(R.id.button1).setVisibility(View.GONE);
				view.findViewById(R.id.orSeparator).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.textView1)).setText(R.string.activate_account_to_enter_profile);
				((Button) view.findViewById(R.id.button2)).setText(R.string.activate_account);
			} catch (Exception e) {}
		}
		
		addContentView(view);
		
		// The screen is tracked when the dialog is built, whether or not it is later shown.
		NabzeBazaarApp.getInstance().getTracker().trackScreen("/User/LoginHelper");
	}

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		// Both buttons pass the entry point under "ENA". button2 also adds "ENLA" set to 2, and
		// that is the only difference between the two intents.
		bundle.putInt("ENA", entryPoint);
		
		switch (view.getId()) {
		case R.id.button1:
			dismiss();
			
			if (!AccountStorage.getInstance().hasAccount())
				activity.startActivity(new Intent(activity, LoginActivity.class).putExtras(bundle));

			break;

		case R.id.button2:
			dismiss();
			bundle.putInt("ENLA", 2);
			
			if (!AccountStorage.getInstance().hasAccount())
				activity.startActivity(new Intent(activity, LoginActivity.class).putExtras(bundle));
			break;

		default:
			break;
		}
	}
}

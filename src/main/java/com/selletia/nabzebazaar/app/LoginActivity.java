/*
 * Hosts LoginFragment and, when launched by the system account manager, reports the outcome back
 * to it. The authenticator response from the intent is kept until finish. At that point it
 * receives either the bundle stored through setAccountResult or a cancellation, and is then
 * cleared so it is answered only once. A request to add an account while one is already stored
 * shows a notice and closes.
 */
package com.selletia.nabzebazaar.app;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.fragments.LoginFragment;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

public class LoginActivity extends ToolbarActivity {

	/**
	 * Null unless the account manager started this activity.
	 */
	private AccountAuthenticatorResponse authenticatorResponse = null;
	private Bundle result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		toolbar.setNavMode(AppToolbar.NavMode.ARROW);
		toolbar.setTitleRes(R.string.title_activity_login);

		authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		// Tells the account manager that this activity has taken over the request.
		if (authenticatorResponse != null) authenticatorResponse.onRequestContinued();

		LoginFragment loginFragment = new LoginFragment();
		// Every intent extra, such as the "extvc" code from IntentHandlerActivity, reaches the
		// fragment this way.
		loginFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.content_frame, loginFragment).commit();

		// cancel operation if there's already an account
		AccountStorage.getInstance();
		if (AccountStorage.hasAccount()) {
			if (getIntent().getExtras() != null
					&& getIntent().getExtras().getBoolean("IS_ADDING_ACCOUNT")) {
				DialogUtils.showInfo(this, R.string.currently_you_have_account);
				finish();
			}
		}
	}

	@Override
	public final ToolbarAction[] getActions() {
		return new ToolbarAction[] {};
	}

	@Override
	public final void onActionSelected(ToolbarAction action) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Forwarded to the fragment placed in content_frame in onCreate, so it receives results
		// for activities it started.
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	/** The account manager's answer once LoginFragment has signed the user in. */
	public void setAccountResult(Bundle result) {
		this.result = result;
	}

	@Override
	public void finish() {
		if (authenticatorResponse != null) {
			// Because finish is overridden, every way out, including the early close in onCreate,
			// answers the authenticator: with the stored result or with ERROR_CODE_CANCELED.
			if (result != null) authenticatorResponse.onResult(result);
			else authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			authenticatorResponse = null;
		}
		super.finish();
	}
}

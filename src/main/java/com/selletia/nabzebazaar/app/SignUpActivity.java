/*
 * Validates the form on the submit tap, sends the URL-encoded name, e-mail and password to SIGN_UP
 * behind a progress dialog and handles the answer in deliverResponse or deliverError, both of
 * which dismiss the dialog first. The name, email and password fields are set in onClick and read
 * again when the response arrives, so the stored values are the ones that were sent. Status 601 is
 * shown as an e-mail already registered; any other failure shows a server error and keeps the form
 * open.
 */
package com.selletia.nabzebazaar.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.server.LoginResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.EmailValidator;
import com.selletia.nabzebazaar.widget.DialogUtils;
import com.selletia.nabzebazaar.widget.toolbar.AppToolbar;
import com.selletia.nabzebazaar.widget.toolbar.ToolbarAction;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Registers a new user. Started for result by LoginFragment with LoginActivity's extras. On
 * success the e-mail, password and name are stored with AccountStorage (the token is not: the
 * account counts as signed in only after LoginFragment logs in with them) and RESULT_OK is
 * returned.
 */
public class SignUpActivity extends ToolbarActivity implements View.OnClickListener, ResultHandler {

	/**
	 * Cannot be closed by back or an outside touch, so it stays until a response or an error
	 * dismisses it.
	 */
	private ProgressDialog progressDialog;
	private String name;
	private String email;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		toolbar.setNavMode(AppToolbar.NavMode.ARROW);
		toolbar.setTitleRes(R.string.title_activity_sign_up);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);

		findViewById(R.id.signUpSubmit).setOnClickListener(this);
		NabzeBazaarApp.getInstance().getTracker().trackScreen("/User/SignUp");
	}

	@Override
	public final ToolbarAction[] getActions() {
		return new ToolbarAction[] {};
	}

	@Override
	public final void onActionSelected(ToolbarAction action) {
	}

	@Override
	public void onClick(View v) {
		// Values are trimmed, so spaces at either end of the password are dropped before the
		// length check and before storage.
		name = ((TextView) findViewById(R.id.signUpName)).getText().toString().trim();
		email = ((TextView) findViewById(R.id.signUpEmail)).getText().toString().trim();
		password = ((TextView) findViewById(R.id.signUpPassword)).getText().toString().trim();
		// Checks run in order and only the first failing one is shown; an empty name with a bad
		// e-mail reports only the name.
		if (TextUtils.isEmpty(name)) {
			DialogUtils.showMessageRes(this, R.string.enter_name_family);
		} else if (TextUtils.isEmpty(email) || !EmailValidator.isValid(email)) {
			DialogUtils.showMessageRes(this, R.string.enter_email);
		} else if (TextUtils.isEmpty(password)) {
			DialogUtils.showMessageRes(this, R.string.enter_password);
		} else if (password.length() < 6) {
			// Length is counted after trimming: " abcde " has 5 characters and is refused,
			// "abcdef" passes.
			DialogUtils.showMessageRes(this, R.string.password_short);
		} else {
			signUp();
		}
	}

	private void signUp() {
		NabzeBazaarApp.hideKeyboard(this);
		try {
			// Encoding with UTF-8 escapes characters that would break the request, e.g. "a b&c"
			// becomes "a+b%26c".
			final JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.SIGN_UP, this,
					URLEncoder.encode(name, "UTF-8"), URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
			progressDialog.setMessage(getString(R.string.signing_up));
			progressDialog.show();
			RequestManager.getInstance().addRequest(request);
		} catch (UnsupportedEncodingException e) {
			DialogUtils.showMessageRes(this, R.string.server_error);
		}
	}

	@Override
	public void deliverResponse(ApiEndpoint endpoint, Object response) {
		progressDialog.dismiss();
		final LoginResponse answer = new Gson().fromJson(response.toString(), LoginResponse.class);
		if (answer != null && answer.status == HttpURLConnection.HTTP_OK) {
			AccountStorage.getInstance();
			AccountStorage.setEmail(email);
			AccountStorage.setPassword(password);
			// The name from the server is preferred when present and non-empty; otherwise the
			// typed name is stored.
			AccountStorage.setName(answer.detail != null && !TextUtils.isEmpty(answer.detail.name) ? answer.detail.name : name);
			// Only success sets RESULT_OK and finishes; on every other outcome the form stays open
			// for another try.
			setResult(RESULT_OK);
			finish();
		} else if (answer != null && answer.status == 601) {
			DialogUtils.showMessageRes(this, R.string.email_already_registered);
		} else {
			DialogUtils.showMessageRes(this, R.string.server_error);
		}
	}

	@Override
	public void deliverError(ApiEndpoint endpoint, VolleyError error) {
		progressDialog.dismiss();
		DialogUtils.showMessageRes(this, R.string.server_error);
	}
}

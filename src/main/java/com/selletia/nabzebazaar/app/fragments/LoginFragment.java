/*
 * Shows the login form, checks the entered email and password, and sends them to the login API; on
 * a 200 status it saves the account, sets up the session, the favorites sync and device
 * registration, then finishes the host activity. Fragment arguments can open the sign-up screen or
 * the forgot-password dialog as soon as the view is built. Sign-up is started for a result with
 * request code 1, and onActivityResult then logs in again with the account that sign-up stored.
 * The progress dialog is built in onActivityCreated, so login() must not run before that point.
 */
package com.selletia.nabzebazaar.app.fragments;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.gson.Gson;
import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.LoginActivity;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.app.ProfileActivity;
import com.selletia.nabzebazaar.app.SignUpActivity;
import com.selletia.nabzebazaar.app.dialog.ForgotPasswordDialog;
import com.selletia.nabzebazaar.data.FavoritesLoader;
import com.selletia.nabzebazaar.fcm.FcmInstanceIDListenerService;
import com.selletia.nabzebazaar.model.Session;
import com.selletia.nabzebazaar.model.server.LoginResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.EmailValidator;
import com.selletia.nabzebazaar.widget.DialogUtils;

public final class LoginFragment extends BaseFormFragment implements View.OnClickListener {

    /**
     * Shown by login() and dismissed in the success, 600, other-status and network-error branches
     * of the response handler.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled from the form on submit or from the stored account after sign-up; login() and its
     * response handler read it.
     */
    private String email;

    private String password;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.submit).setOnClickListener(this);
        view.findViewById(R.id.signUp).setOnClickListener(this);
        view.findViewById(R.id.forgot).setOnClickListener(this);
        // getInt gives 0 when "ENLA" is missing, so only an explicit 2 opens sign-up. Otherwise a
        // non-empty "extvc" opens the forgot-password dialog. Both are triggered by simulating a
        // click on the button.
        if (getArguments() != null && getArguments().getInt("ENLA") == 2) {
            view.findViewById(R.id.signUp).performClick();
        } else if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("extvc"))) {
            view.findViewById(R.id.forgot).performClick();
        }

        ((TextView) getView().findViewById(R.id.accountPassword)).addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public final void afterTextChanged(final Editable s) {
                // The password field is aligned left while it holds text and right when it is
                // empty.
                TextView password = (TextView) getView().findViewById(R.id.accountPassword);
                if (s.length() > 0) {
                    password.setGravity(Gravity.LEFT);
                } else {
                    password.setGravity(Gravity.RIGHT);
                }
            }
        });
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected final void initContent() {

    }

    @Override
    protected final String getEndpoint() {
        // The request itself is built from ApiEndpoint.LOGIN_USER in login(), not from this path.
        return "/User/Login";
    }

    @Override
    public final void onClick(final android.view.View v) {
        switch (v.getId()) {
            case R.id.signUp:
                Intent intent = new Intent(getActivity(), SignUpActivity.class);
                // Copies the host activity's intent extras, so whatever this screen was opened
                // with also reaches sign-up.
                intent.putExtras(getActivity().getIntent());
                // Started on the activity with request code 1, which is the same code that
                // onActivityResult checks.
                getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.submit:
                email = ((TextView) getView().findViewById(R.id.accountEmail)).getText().toString().trim();
                password = ((TextView) getView().findViewById(R.id.accountPassword)).getText().toString().trim();
                // The checks run in order and only the first failure is shown. For example, a
                // valid email with password "abc12" (5 characters after trimming) gets
                // password_short.
                if (TextUtils.isEmpty(email) || !EmailValidator.isValid(email)) {
                    DialogUtils.showMessageRes(getActivity(), R.string.enter_email);
                } else if (TextUtils.isEmpty(password)) {
                    DialogUtils.showMessageRes(getActivity(), R.string.enter_password);
                } else if (password.length() < 6) {
                    DialogUtils.showMessageRes(getActivity(), R.string.password_short);
                } else {
                    login();
                }
                break;
            case R.id.forgot:
                // May be null, and the dialog receives it as it is.
                String extvc = getArguments() != null ? getArguments().getString("extvc") : null;
                new ForgotPasswordDialog(getActivity(), extvc).show();
                break;
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful sign-up (code 1, RESULT_OK) logs in, using the credentials sign-up
        // saved in AccountStorage.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AccountStorage.getInstance();
            AccountData accountData = AccountStorage.loadAccount();
            email = accountData.email;
            password = accountData.password;
            login();
        }
    }

    private void login() {
        NabzeBazaarApp.hideKeyboard(getActivity());
        progressDialog.setMessage(getString(R.string.loging_in));
        progressDialog.show();
        JsonObjectRequest jsonObjectRequest;
        jsonObjectRequest = new JsonObjectRequest(ApiEndpoint.LOGIN_USER, new ResultHandler() {
            @Override
            public void deliverResponse(ApiEndpoint apiEndpoint, Object response) {
                Gson gson = new Gson();
                // The response is parsed through its string form into LoginResponse.
                LoginResponse loginResponse = gson.fromJson(response.toString(), LoginResponse.class);
                try {
                    // Status 200 means success and 600 shows the server's own message. A null
                    // response or any other status shows the generic server error. An exception
                    // thrown in these branches also ends in the server-error message.
                    if (loginResponse != null && loginResponse.status == 200) {
                        progressDialog.dismiss();
                        // The same bundle becomes the result intent's extras and, for
                        // LoginActivity, its account result.
                        Bundle data = new Bundle();
                        data.putString(AccountManager.KEY_ACCOUNT_NAME, email);
                        data.putString(AccountManager.KEY_AUTHTOKEN, loginResponse.token);
                        data.putString("USER_PASS", password);
                        data.putString("USER_NAME", loginResponse.detail.name);
                        NabzeBazaarApp.getInstance().getTracker();
                        Answers.getInstance().logLogin(new LoginEvent()
                                .putMethod("email")
                                .putSuccess(true));
                        final Intent res = new Intent();
                        res.putExtras(data);
                        // These locals shadow the fields and hold the values read back from the
                        // result intent, which are then used to build the stored account and the
                        // session.
                        String email = res.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                        String password = res.getStringExtra("USER_PASS");
                        String fullName = res.getStringExtra("USER_NAME");
                        String token = res.getStringExtra(AccountManager.KEY_AUTHTOKEN);
                        AccountStorage.getInstance();
                        AccountData.Builder builder = new AccountData.Builder();
                        builder.authToken = token;
                        builder.authTokenLabel = "Full access";
                        builder.fullName = fullName;
                        builder.email = email;
                        builder.password = password;
                        AccountStorage.saveAccount(builder.build());
                        // The screen that asked for the login is resumed, not created again, so the
                        // session and the favorites sync are set here as BaseActivity.onCreate sets them.
                        Session.instance = new Session();
                        Session.instance.email = email;
                        Session.instance.token = token;
                        Session.instance.fullName = fullName;
                        // Created lazily if no loader exists yet, then asked for favorites
                        // straight away.
                        if (FavoritesLoader.instance == null) FavoritesLoader.instance = new FavoritesLoader();
                        FavoritesLoader.instance.requestFavorites();
                        if (getActivity() instanceof LoginActivity) ((LoginActivity) getActivity()).setAccountResult(data);

                        FcmInstanceIDListenerService.registerDevice();

                        // With no arguments, or "ENA" missing or 0, the result carries the
                        // credentials and ProfileActivity is opened. Otherwise only RESULT_OK is
                        // returned and no further screen is started.
                        if (getArguments() == null || getArguments().getInt("ENA") == 0) {
                            getActivity().setResult(Activity.RESULT_OK, res);
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                    } else if (loginResponse != null && loginResponse.status == 600) {
                        progressDialog.dismiss();
                        DialogUtils.showMessage(getActivity(), loginResponse.message);
                    } else {
                        progressDialog.dismiss();
                        DialogUtils.showMessageRes(getActivity(), R.string.server_error);
                    }
                } catch (Exception e) {
                    DialogUtils.showMessageRes(getActivity(), R.string.server_error);
                }
            }

            @Override
            public void deliverError(ApiEndpoint apiEndpoint, VolleyError error) {
                progressDialog.dismiss();
                DialogUtils.showMessageRes(getActivity(), R.string.server_error);
            }
        }, Uri.encode(email), Uri.encode(password));
        // The request's hash code is registered as a tag with the base form fragment, and then the
        // request is queued.
        addRequestTag(Integer.valueOf(jsonObjectRequest.hashCode()));
        RequestManager.getInstance().addRequest(jsonObjectRequest);
    }
}

/*
 * Runs a two-step password reset keyed on the "forgot_email" entry in the "settings" preferences.
 * While that entry is empty, the dialog asks for an email and sends a reset request. After a 200
 * reply it saves the email there and switches to the code, new-password and confirmation fields.
 * Submitting those sends a change request with the stored email. The entry is read again on every
 * send, so the current step survives closing and reopening the dialog. The entry is removed when
 * the change succeeds or when the user presses the neutral reset button. Each request gets its own
 * anonymous ResultHandler that hides progress and maps status codes to messages.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.model.server.BaseResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.EmailValidator;
import com.selletia.nabzebazaar.widget.DialogUtils;

final public class ForgotPasswordDialog extends BaseDialog {

    /**
     * showProgress toggles this form container against progressView, so only one of the two is
     * visible at a time.
     */
    private View contentView;
    private View progressView;
    /**
     * These fields are package-private because the anonymous listeners and handlers read them.
     */
    EditText emailEdit;
    EditText codeEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;


    /**
     * defaultCode fills the code field only when the dialog opens on the reset step, meaning an
     * email was stored earlier. On the email step it is ignored.
     */
    public ForgotPasswordDialog(Activity activity, final String defaultCode) {
        super(activity, R.string.forgot_password_dialog_title, false);
        final View layout = this.activity.getLayoutInflater().inflate(R.layout.dialog_forgot_password, null);
        progressView = layout.findViewById(R.id.progress);
        contentView = layout.findViewById(R.id.container);

        emailEdit = (EditText) layout.findViewById(R.id.editText1);
        codeEdit = (EditText) layout.findViewById(R.id.editText2);
        passwordEdit = (EditText) layout.findViewById(R.id.editText3);
        confirmPasswordEdit = (EditText) layout.findViewById(R.id.editText4);

        // The starting step depends on the stored email: a non-empty value opens the code and
        // password form, and an empty value opens the email form.
        showResetForm(!TextUtils.isEmpty(NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("forgot_email", "")), defaultCode);

        super.addContentView(layout);

        setPositiveButton(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is re-read on each click instead of being cached, because the
                // success handler and the reset button both change it while the dialog stays open.
                if (TextUtils.isEmpty(NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("forgot_email", ""))) {
                    final String email = emailEdit.getText().toString().trim();

                    // An empty address and one rejected by EmailValidator both produce the same
                    // enter-email error.
                    if (TextUtils.isEmpty(email) || !EmailValidator.isValid((email))) {
                        DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.enter_email);
                    } else {
                        NabzeBazaarApp.hideKeyboard(ForgotPasswordDialog.this.activity);
                        showProgress(true);

                        final JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.FORGOT_PASSWORD_REQUEST, new ResultHandler() {
                            @Override
                            public void deliverResponse(ApiEndpoint api, Object response) {
                                showProgress(false);

                                final Gson gson = new Gson();
                                BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);

                                try {
                                    if (baseResponse != null && baseResponse.status == 200) {
                                        SharedPreferences.Editor editor = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                                        // The email is the value captured from the field at click
                                        // time, not the field's current text.
                                        editor.putString("forgot_email", email);
                                        // commit writes synchronously, so the entry is already
                                        // saved when the form switches and when the next send
                                        // click reads it.
                                        editor.commit();
                                        // A null code leaves whatever is already in the code field
                                        // untouched.
                                        showResetForm(true, null);
                                        NabzeBazaarApp.hideKeyboard(ForgotPasswordDialog.this.activity);
                                        new ConfirmDialog(ForgotPasswordDialog.this.activity, R.string.enter_change_password_message, R.string.ok_informal, 0, false) {
                                            @Override
                                            public void onConfirm() {
                                                this.dismiss();
                                            }

                                            @Override
                                            public void onDecline() {

                                            }
                                        }.show();
                                    } else if (baseResponse != null && baseResponse.status == 404) {
                                        DialogUtils.showWarning(ForgotPasswordDialog.this.activity, R.string.user_not_found_404);
                                    } else {
                                        DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.server_error);
                                    }
                                } catch (Exception e) {
                                    DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.server_error);
                                }
                            }

                            @Override
                            public void deliverError(ApiEndpoint type, VolleyError error) {
                                showProgress(false);
                                DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.server_error);
                            }
                        }, Uri.encode(email));

                        RequestManager.getInstance().addRequest(request);
                    }
                } else {

                    // Checks run in this order: code present, password present, trimmed password
                    // at least 6 characters, then confirmation equal. For example, "abc12" fails
                    // as too short, and "abc123" against "abc124" fails as a mismatch.
                    if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                        DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.enter_change_password_code);
                    } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.enter_password);
                    } else if (passwordEdit.getText().toString().trim().length() < 6) {
                        DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.password_short);
                    } else if (!confirmPasswordEdit.getText().toString().trim().equals(passwordEdit.getText().toString().trim())) {
                        DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.password_do_not_match);
                    } else {
                        NabzeBazaarApp.hideKeyboard(ForgotPasswordDialog.this.activity);
                        showProgress(true);
                        // The email comes from the stored preference, not from the hidden email
                        // field, which may be empty after a reopen.
                        final String email = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("forgot_email", "");

                        final JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.FORGOT_PASSWORD_CHANGE, new ResultHandler() {
                            @Override
                            public void deliverResponse(ApiEndpoint api, Object response) {
                                showProgress(false);

                                final Gson gson = new Gson();
                                BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);

                                try {
                                    if (baseResponse != null && baseResponse.status == 200) {
                                        SharedPreferences.Editor editor = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                                        // Removing the entry means the next time the dialog opens
                                        // it starts again at the email step.
                                        editor.remove("forgot_email");
                                        editor.commit();
                                        // This dialog is closed before the confirmation is shown,
                                        // so only the confirmation remains on screen.
                                        ForgotPasswordDialog.this.dismiss();
                                        NabzeBazaarApp.hideKeyboard(ForgotPasswordDialog.this.activity);
                                        new ConfirmDialog(ForgotPasswordDialog.this.activity, R.string.forgot_password_done, R.string.ok_informal, 0, false) {
                                            @Override
                                            public void onConfirm() {
                                                this.dismiss();
                                            }

                                            @Override
                                            public void onDecline() {

                                            }
                                        }.show();

                                    } else if (baseResponse != null && baseResponse.status == 404) {
                                        DialogUtils.showWarning(ForgotPasswordDialog.this.activity, R.string.user_not_found_404);
                                    } else if (baseResponse != null && baseResponse.status == 602) {
                                        DialogUtils.showWarning(ForgotPasswordDialog.this.activity, R.string.invalid_change_password_code);
                                    } else {
                                        DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.server_error);
                                    }
                                } catch (Exception e) {
                                    DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.server_error);
                                }
                            }

                            @Override
                            public void deliverError(ApiEndpoint type, VolleyError error) {
                                showProgress(false);
                                DialogUtils.showError(ForgotPasswordDialog.this.activity, R.string.server_error);
                            }
                        }, Uri.encode(email), Uri.encode(codeEdit.getText().toString().trim()), Uri.encode(passwordEdit.getText().toString().trim()));

                        RequestManager.getInstance().addRequest(request);
                    }
                }
            }
        });

        setNegativeButton(R.string.cancel_informal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgotPasswordDialog.this.dismiss();
            }
        });

        NabzeBazaarApp.getInstance().getTracker().trackPage("/User/ForgotPassword");
    }

    /**
     * When show is true, this reveals the three reset fields, hides the email field and installs
     * the neutral reset button. When false, it only swaps the fields back and does not touch the
     * button. The button hides its own view when clicked.
     */
    private void showResetForm(boolean show, String defCode) {
        if (show) {
            emailEdit.setVisibility(View.GONE);
            codeEdit.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.VISIBLE);
            confirmPasswordEdit.setVisibility(View.VISIBLE);
            // A non-empty default code replaces any text already in the code field.
            if (!TextUtils.isEmpty(defCode)) codeEdit.setText(defCode);

            setNeutralButton(R.string.reset, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset clears the stored email first, so the next send click takes the email
                    // branch. It then switches the fields back and hides the button v that was
                    // pressed.
                    SharedPreferences.Editor editor = NabzeBazaarApp.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                    editor.remove("forgot_email");
                    editor.commit();
                    showResetForm(false, null);
                    v.setVisibility(View.GONE);
                }
            });
        } else {
            emailEdit.setVisibility(View.VISIBLE);
            codeEdit.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            confirmPasswordEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps exactly one of progressView and contentView visible.
     */
    void showProgress(boolean progress) {
        if (progress) {
            progressView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }
}

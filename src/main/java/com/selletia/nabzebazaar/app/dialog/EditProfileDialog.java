/*
 * Lets the signed-in user change their full name. The field is prefilled from the session. Send
 * rejects a blank trimmed name; otherwise it URL-encodes the name and queues an edit-user request
 * with the session token, and this dialog receives the result as the ResultHandler. While the
 * request runs, a progress view replaces the form. A 200 status writes the name to the session and
 * to account storage, refreshes the hosting activity and swaps this dialog for a confirmation.
 * Other statuses and network errors show a message and leave the dialog open for another try.
 */
package com.selletia.nabzebazaar.app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.listeners.Refreshable;
import com.selletia.nabzebazaar.model.Session;
import com.selletia.nabzebazaar.model.server.BaseResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.widget.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final public class EditProfileDialog extends BaseDialog implements ResultHandler {

    /**
     * The activity is cast to Refreshable in the constructor, so passing an activity that does not
     * implement it throws ClassCastException at construction.
     */
    private Refreshable callback;

    private View contentView;
    private View progressView;
    /**
     * Package-private so the anonymous click listener and deliverResponse can read it.
     */
    EditText nameEdit;

    public EditProfileDialog(Activity activity) {
        super(activity, R.string.edit_profile_dialog_title, false);
        callback = (Refreshable) activity;
        final View layout = this.activity.getLayoutInflater().inflate(R.layout.dialog_edit_profile, null);
        progressView = layout.findViewById(R.id.progress);
        contentView = layout.findViewById(R.id.container);

        nameEdit = (EditText) layout.findViewById(R.id.editText1);
        nameEdit.setText(Session.getInstance().fullName);

        super.addContentView(layout);

        setPositiveButton(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the emptiness check, so a name made only of spaces,
                // such as "   ", counts as empty and shows the enter-name error.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    DialogUtils.showError(EditProfileDialog.this.activity, R.string.enter_name_family);
                } else {
                    NabzeBazaarApp.hideKeyboard(EditProfileDialog.this.activity);
                    showProgress(true);

                    try {
                        // URLEncoder uses form encoding, so "Ali Reza" is sent as "Ali+Reza".
                        // Non-ASCII letters become UTF-8 percent escapes.
                        String fullName = URLEncoder.encode(nameEdit.getText().toString().trim(), "UTF-8");
                        final JsonObjectRequest request = new JsonObjectRequest(ApiEndpoint.EDIT_USER,
                                EditProfileDialog.this, Session.getInstance().token, fullName);
                        RequestManager.getInstance().addRequest(request);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        });

        setNegativeButton(R.string.cancel_informal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditProfileDialog.this.dismiss();
            }
        });

        NabzeBazaarApp.getInstance().getTracker().trackPage("/User/EditProfile");
    }

    /**
     * Keeps exactly one of the two views visible. true hides the form behind the progress view,
     * and false reverses that.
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

    @Override
    public void deliverResponse(ApiEndpoint api, Object response) {
        // Progress is hidden before parsing, so every outcome below, including a parse failure,
        // returns the user to the form.
        showProgress(false);

        final Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(response.toString(), BaseResponse.class);

        try {
            if (baseResponse != null && baseResponse.status == 200) {
                // The plain trimmed text is stored, not the encoded value that was sent. The form
                // was hidden while the request ran, so the field still holds what was submitted.
                String name = nameEdit.getText().toString().trim();
                Session.getInstance().fullName = name;
                AccountStorage.getInstance().setName(name);
                // The activity is refreshed before this dialog closes and the confirmation dialog
                // opens.
                callback.refresh();
                dismiss();
                NabzeBazaarApp.hideKeyboard(activity);
                new ConfirmDialog(activity, R.string.edit_profile_done, R.string.ok_informal, 0, true) {
                    @Override
                    public void onConfirm() {
                        this.dismiss();
                    }

                    @Override
                    public void onDecline() {

                    }
                }.show();
            } else if (baseResponse != null && baseResponse.status == 404) {
                DialogUtils.showWarning(activity, R.string.user_not_found_404);
            } else {
                DialogUtils.showError(activity, R.string.server_error);
            }
        } catch (Exception e) {
            DialogUtils.showError(activity, R.string.server_error);
        }
    }

    @Override
    public void deliverError(ApiEndpoint api, VolleyError error) {
        // A transport failure restores the form and shows the generic server error.
        showProgress(false);
        DialogUtils.showError(activity, R.string.server_error);
    }
}

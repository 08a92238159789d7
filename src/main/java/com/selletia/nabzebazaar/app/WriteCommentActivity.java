/*
 * Dialog-style screen for posting either a rated comment on a product or an unrated reply; a
 * nonzero "ECI" extra selects reply mode. `onCreate` reads the extras, shows the user's avatar
 * from `Session`, and wires up the character counter, rating bar and submit button. Submitting
 * checks the input, shows a blocking progress dialog, and URL-encodes the text. It then builds a
 * SET_COMMENT or REPLY_COMMENT URL with the stored auth token and queues it through
 * `RequestManager`. The handler dismisses the progress dialog, then either finishes the activity
 * or shows an error. A terms dialog appears while the "asctos" preference is true, which it is by
 * default, and that flag is cleared right after showing.
 */
package com.selletia.nabzebazaar.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.account.AccountData;
import com.selletia.account.AccountStorage;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.dialog.ConfirmDialog;
import com.selletia.nabzebazaar.model.Session;
import com.selletia.nabzebazaar.model.server.BaseResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.RequestManager;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.util.DeviceInfo;
import com.selletia.nabzebazaar.util.NumberFormatter;
import com.selletia.nabzebazaar.util.LetterAvatar;
import com.selletia.nabzebazaar.widget.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Write comment activity
 */
public class WriteCommentActivity extends Activity implements RatingBar.OnRatingBarChangeListener {

    private RatingBar ratingBar;
    /**
     * 0 means not rated yet. It is updated only by `onRatingChanged`.
     */
    private int selectedRating = 0;
    private TextView remainingCharsView;

    /**
     * 0 means a new comment. Any other value is the id of the comment being replied to.
     */
    private long parentCommentId;
	private int productId;

	private EditText commentInput;

    private TextView ratingLabel;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_comment);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Keeps the dialog-style window open when the user touches outside it. This is only
        // applied on API 11 and above.
        if (DeviceInfo.isApiAtLeast(Build.VERSION_CODES.HONEYCOMB)) setFinishOnTouchOutside(false);
		TextView username = (TextView) findViewById(R.id.textView1);
        // Any failure, such as a missing session or an empty `fullName` (where `charAt(0)`
        // throws), leaves the avatar and name as the layout defines them.
        try {
            ImageView img = (ImageView) findViewById(R.id.imageView1);
            Session session = Session.getInstance();
            img.setImageDrawable(LetterAvatar.createAvatar(String.valueOf(session.fullName.charAt(0)), session.email));
            username.setText(Session.getInstance().fullName + ":");
        } catch (Exception e) {
            // Ignore
        }
		// Assumes the intent has extras. "EPI" falls back to 0 when absent.
		productId = getIntent().getExtras().getInt("EPI");
        parentCommentId = getIntent().getExtras().getLong("ECI", 0);

        ratingLabel = (TextView) findViewById(R.id.rate_text);

        ratingBar = (RatingBar) findViewById(R.id.rate);
        ratingBar.setRating(selectedRating);
        updateRatingLabel();

        // Replies carry no rating, so the rating bar and its label are hidden and the write tip is
        // replaced by the quoted comment.
        if (parentCommentId != 0) {
            findViewById(R.id.replyView).setVisibility(View.VISIBLE);
            findViewById(R.id.write_comment_tip).setVisibility(View.GONE);
            TextView name = (TextView) findViewById(R.id.commenter_name);
            TextView comment = (TextView) findViewById(R.id.commenter_comment);
            name.setText(getString(R.string.in_reply_to_, getIntent().getExtras().getString("ECN")));
            comment.setText(getIntent().getExtras().getString("ECC"));

            ratingBar.setVisibility(View.GONE);
            ratingLabel.setVisibility(View.GONE);
        }


		commentInput = (EditText) findViewById(R.id.user_comment);
		remainingCharsView = (TextView) findViewById(R.id.remaining_chars);
        // The counter is based on a 200-character budget.
        remainingCharsView.setText("200");
        commentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
              
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
                // For example, 170 characters leave 30, which is below 40, so the count is shown.
                // 150 characters leave 50, so the counter is hidden.
                int remaining = 200 - s.toString().length();
				if (remaining < 40) {
					remainingCharsView.setText(NumberFormatter.format(String.valueOf(remaining)));
					remainingCharsView.setVisibility(View.VISIBLE);
				} else {
					remainingCharsView.setVisibility(View.INVISIBLE);
				}
			}
		});

        ratingBar.setOnRatingBarChangeListener(this);

		findViewById(R.id.submit_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A rating is required only for new comments. The bar is hidden, then faded in
                // from 0.1 to full alpha over 300 ms to draw the eye to it.
                if (parentCommentId == 0 && selectedRating == 0) {
                    ratingBar.setVisibility(View.INVISIBLE);
                    DialogUtils.showError(WriteCommentActivity.this, R.string.rate_please);
                    Animation a = new AlphaAnimation(0.1f, 1f);
                    a.setDuration(300);
                    ratingBar.setAnimation(a);
                    ratingBar.setVisibility(View.VISIBLE);
                    return;
                }

				// Text that is empty or only whitespace is rejected, with a different message for
				// comments and replies.
				if (null != commentInput.getText()&& TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                    if (parentCommentId == 0) {
                        DialogUtils.showError(WriteCommentActivity.this, R.string.write_comment_please);
                    } else {
                        DialogUtils.showError(WriteCommentActivity.this, R.string.reply_comment_please);
                    }
					return;
				}

                // Not cancelable, so it stays up until the response or error handler dismisses it.
                final ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(WriteCommentActivity.this, R.style.Theme_NabzeBazaar));
                dialog.setCancelable(false);
                dialog.setMessage(getString(R.string.sending_comment));
                dialog.show();
                final String commentText = commentInput.getText().toString().trim();
                String encodedText;
                try {
                    encodedText = URLEncoder.encode(commentText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return;
                }

                AccountStorage.getInstance();
                // The token comes from the stored account, not from `Session`.
                AccountData account = AccountStorage.loadAccount();
                String requestApi;
                ApiEndpoint api;
                if (parentCommentId == 0) {
                    api = ApiEndpoint.SET_COMMENT;
                    // The rating is truncated to an int. Reply URLs carry the parent id instead of
                    // a product id and rating.
                    requestApi = ApiEndpoint.SET_COMMENT.format(account.authToken, productId, (int) ratingBar.getRating(), encodedText);
                } else {
                    api = ApiEndpoint.REPLY_COMMENT;
                    requestApi = ApiEndpoint.REPLY_COMMENT.format(account.authToken, parentCommentId, encodedText);
                }

                JsonObjectRequest jsonRequest = new JsonObjectRequest(api, requestApi, new ResultHandler() {
                    @Override
                    public void deliverResponse(ApiEndpoint endpoint, Object response) {
                        dialog.dismiss();
                        // Success requires both a parsed body and a `status` field equal to 200,
                        // whatever the HTTP layer reported.
                        final BaseResponse baseResponse = new Gson().fromJson(response.toString(), BaseResponse.class);
                        final boolean success = baseResponse != null && baseResponse.status == HttpURLConnection.HTTP_OK;
                        if (success) {
                            if (endpoint == ApiEndpoint.SET_COMMENT) {
                                DialogUtils.showSuccess(WriteCommentActivity.this, R.string.send_comment_ok);
                            } else if (endpoint == ApiEndpoint.REPLY_COMMENT) {
                                DialogUtils.showSuccess(WriteCommentActivity.this, R.string.reply_comment_ok);
                            }
                            // The activity closes only on success, so after an error the typed
                            // text is still there to resend.
                            WriteCommentActivity.this.finish();
                        } else {
                            DialogUtils.showError(WriteCommentActivity.this, R.string.server_error);
                        }
                    }

                    @Override
                    public void deliverError(ApiEndpoint endpoint, VolleyError error) {
                        dialog.dismiss();
                        DialogUtils.showError(WriteCommentActivity.this, R.string.server_error);
                    }
                });
                RequestManager.getInstance().addRequest(jsonRequest);
			}
		});
        NabzeBazaarApp.getInstance().getTracker().trackScreen("/Product/WriteComment");
        // "asctos" defaults to true, so the terms dialog shows on first open. The flag is cleared
        // right after showing, whether or not the user confirms.
        SharedPreferences p = NabzeBazaarApp.getInstance().getSharedPreferences("settings", MODE_PRIVATE);
        if (p.getBoolean("asctos", true)) {
            new ConfirmDialog(this, R.string.terms_of_use_dialog_title, R.string.comments_terms, R.string.ok_informal, 0, false) {
                @Override
                public void onConfirm() {
                    dismiss();
                }

                @Override
                public void onDecline() {}
            }.show();
            p.edit().putBoolean("asctos", false).apply();
        }
	}

    /**
     * Ratings outside 1–5, including the initial 0, leave the label as it is.
     */
    private void updateRatingLabel() {
        switch (selectedRating) {
            default:
                break;
            case 1:
                ratingLabel.setText(R.string.rate_1);
                break;
            case 2:
                ratingLabel.setText(R.string.rate_2);
                break;
            case 3:
                ratingLabel.setText(R.string.rate_3);
                break;
            case 4:
                ratingLabel.setText(R.string.rate_4);
                break;
            case 5:
                ratingLabel.setText(R.string.rate_5);
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Fractional ratings are truncated, for example 3.5 becomes 3.
        selectedRating = (int) rating;
        updateRatingLabel();
    }
}

/*
 * Handles the server's reply to a registered purchase for PurchaseActivity: the response and the
 * error path both dismiss the activity's progress dialog first, then show one message. Only a
 * parsed answer with status 200 counts as saved; a failed parse, any other status or a network
 * error all show the payment-problem message.
 */
package com.selletia.nabzebazaar.app;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.model.server.BaseResponse;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.util.billing.Purchase;
import com.selletia.nabzebazaar.widget.DialogUtils;

/**
 * The server's answer to a registered purchase: closes the progress dialog and says whether the
 * purchase was saved.
 */
final class SubscriptionListener implements ResultHandler {

	private final PurchaseActivity activity;
	private final Purchase purchase;

	SubscriptionListener(PurchaseActivity activity, Purchase purchase) {
		this.activity = activity;
		this.purchase = purchase;
	}

	@Override
	public void deliverResponse(ApiEndpoint endpoint, Object response) {
		activity.progressDialog.dismiss();
		final BaseResponse answer = new Gson().fromJson(response.toString(), BaseResponse.class);
		// The literal 200 is the same value as HttpURLConnection.HTTP_OK.
		if (answer != null && answer.status == 200) {
			DialogUtils.showMessage(activity, R.string.payment_saved, true);
		} else {
			DialogUtils.showMessage(activity, R.string.payment_problem, true);
		}
	}

	@Override
	public void deliverError(ApiEndpoint endpoint, VolleyError error) {
		activity.progressDialog.dismiss();
		DialogUtils.showMessage(activity, R.string.payment_problem, true);
	}
}

package com.selletia.nabzebazaar.network.request;

import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.request.BaseRequest;
import com.selletia.nabzebazaar.request.JsonObjectRequest;
import com.selletia.nabzebazaar.response.ResponseListener;

import org.json.JSONObject;

/**
 * Tells the server about a finished purchase: the user's token, the order id, the SKU, the store's
 * purchase token and the purchase time, formatted into the endpoint's url in that order.
 */
public final class PurchaseSubscriptionRequest extends BaseRequest<JSONObject> {

	private final ResultHandler handler;
	private final Object[] args;

	public PurchaseSubscriptionRequest(final ApiEndpoint context, final ResultHandler handler, final String accessToken,
			final String orderId, final String sku, final String purchaseToken, final long purchaseTime) {
		super(context, handler);
		this.handler = handler;
		this.args = new Object[] {accessToken, orderId, sku, purchaseToken, purchaseTime};
		url = context.format(args);
	}

	@Override
	public final ResponseListener<JSONObject> createRequest() {
		return new JsonObjectRequest(context, url, handler, args).createRequest();
	}
}

/*
 * Object-returning request whose URL comes either from the endpoint's format applied to the
 * arguments or from a ready full URL; createRequest wraps it in an ObjectResponseRequest with this
 * object as both listeners.
 */
package com.selletia.nabzebazaar.request;

import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.response.ObjectResponseRequest;
import com.selletia.nabzebazaar.response.ResponseListener;

import org.json.JSONObject;

public final class JsonObjectRequest extends BaseRequest<JSONObject> {
	
	private final Object[]	args;
	
	public JsonObjectRequest(final ApiEndpoint context, final ResultHandler callback, final Object... args) {
		super(context, callback);
		this.args = args;
		// The endpoint builds the URL from args.
		url = context.format(args);
	}
	
	public JsonObjectRequest(final ApiEndpoint context, final String fullUrl, final ResultHandler callback, final Object... args) {
		super(context, callback);
		this.args = args;
		url = fullUrl;
	}
	
	@Override
	public final ResponseListener<JSONObject> createRequest() {
		return new ObjectResponseRequest(getUrl(), this, this, this);
	}
}

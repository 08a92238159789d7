/*
 * Base for a JSON request bound to one ApiEndpoint: subclasses set url and build the Volley
 * request in createRequest, passing themselves as both listeners, so Volley's success and error
 * callbacks reach the ResultHandler tagged with the endpoint.
 */
package com.selletia.nabzebazaar.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.ApiHelper;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.response.ResponseListener;
import com.selletia.nabzebazaar.util.EmailValidator;

public abstract class BaseRequest<T> implements Response.ErrorListener, Response.Listener<T> {
	
	public final ApiEndpoint		context;
	protected String				url;
	private ResultHandler callback;
	
	public BaseRequest(final ApiEndpoint context, final ResultHandler callback) {
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * Endpoints with hasNoTtl get one key per endpoint, others one per URL; the base URL is
	 * removed (matched as a regex) before toKeyString turns the bytes into the key.
	 */
	public final String getCacheKey() {
		final String path = context.hasNoTtl ? context.toString() : url;
		return EmailValidator.toKeyString(path.replaceAll(ApiHelper.getBaseUrl(), "").getBytes());
	}
	
	protected final String getUrl() {
		return url;
	}
	
	public abstract ResponseListener<T> createRequest();
	
	@Override
	public final void onResponse(final T data) {
		callback.deliverResponse(context, data);
	}
	
	@Override
	public final void onErrorResponse(final VolleyError error) {
		callback.deliverError(context, error);
	}
}

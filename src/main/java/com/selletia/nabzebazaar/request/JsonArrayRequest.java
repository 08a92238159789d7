/*
 * Array-returning request that keeps a full URL as given and, in createRequest, wraps it in an
 * ArrayResponseRequest.
 */
package com.selletia.nabzebazaar.request;

import com.selletia.nabzebazaar.network.ApiEndpoint;
import com.selletia.nabzebazaar.network.ResultHandler;
import com.selletia.nabzebazaar.response.ArrayResponseRequest;
import com.selletia.nabzebazaar.response.ResponseListener;

import org.json.JSONArray;

public final class JsonArrayRequest extends BaseRequest<JSONArray> {
	
	private final Object[] args;
	
	public JsonArrayRequest(final ApiEndpoint context, final String fullUrl, final ResultHandler callback, final Object... args) {
		super(context, callback);
		this.args = args;
		url = fullUrl;
	}
	
	@Override
	public final ResponseListener<JSONArray> createRequest() {
		// This object is passed as success listener, error listener and owning request, so both
		// outcomes reach the ResultHandler.
		return new ArrayResponseRequest(getUrl(), this, this, this);
	}
}

/*
 * Volley JSON-array request that hands parsing to ApiHelper.parseResponse together with the
 * JsonArrayRequest that built it, and sends ApiHelper's default headers with each request. Results
 * and errors pass through overrides of Volley's delivery methods before the listeners given to the
 * constructor are reached.
 */
package com.selletia.nabzebazaar.response;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.network.ApiHelper;
import com.selletia.nabzebazaar.request.JsonArrayRequest;

import java.util.Map;

import org.json.JSONArray;

public final class ArrayResponseRequest extends com.android.volley.toolbox.JsonArrayRequest implements ResponseListener<JSONArray> {
	
	private Response.Listener<JSONArray>	listener;
	private final JsonArrayRequest request;
	
	public ArrayResponseRequest(final String url, final Response.Listener<JSONArray> listener, final Response.ErrorListener errorListener, final JsonArrayRequest request) {
		super(url, listener, errorListener);
		this.request = request;
	}
	
	@Override
	protected final Response<JSONArray> parseNetworkResponse(final NetworkResponse response) {
		return ApiHelper.parseResponse(response, request, true);
	}
	
	@Override
	public final Request<JSONArray> getListener() {
		return this;
	}
	
	@Override
	public final void deliverResponse(final JSONArray response) {
		boolean delivered = false;
		if (listener != null) {
			listener.onResponse(response);
			delivered = true;
		}
		// Without a listener in this class, Volley's default delivery calls the success listener
		// passed to the constructor.
		if (!delivered) super.deliverResponse(response);
	}
	
	@Override
	public final void deliverError(final VolleyError error) {
		// ApiHelper.handleError decides first; only when it returns false does Volley's default
		// path reach the error listener.
		if (!ApiHelper.handleError(error, request, listener)) super.deliverError(error);
	}
	
	@Override
	public final Map<String, String> getHeaders() {
		return ApiHelper.getDefaultHeaders();
	}
}

/*
 * Volley JSON-object counterpart of ArrayResponseRequest: ApiHelper parses the raw network
 * response with the owning JsonObjectRequest and supplies the headers, and the delivery overrides
 * route results and errors before falling back to Volley's own listeners.
 */
package com.selletia.nabzebazaar.response;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.network.ApiHelper;
import com.selletia.nabzebazaar.request.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public final class ObjectResponseRequest extends com.android.volley.toolbox.JsonObjectRequest implements ResponseListener<JSONObject> {

	private Response.Listener<JSONObject> listener;
	private final JsonObjectRequest request;

	public ObjectResponseRequest(final String url, final Response.Listener<JSONObject> listener,
			final Response.ErrorListener errorListener, final JsonObjectRequest request) {
		super(url, listener, errorListener);
		this.request = request;
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(
			final NetworkResponse response) {
		// Volley calls this off the main thread; the Response that ApiHelper returns decides
		// whether success or error delivery follows.
		return ApiHelper.parseResponse(response, request, true);
	}

	@Override
	public final Request<JSONObject> getListener() {
		return this;
	}

	@Override
	public final void deliverResponse(final JSONObject response) {
		boolean delivered = false;
		if (listener != null) {
			listener.onResponse(response);
			delivered = true;
		}
		// With no listener field set, Volley's base delivery passes the object to the listener
		// given to the constructor.
		if (!delivered) {
			super.deliverResponse(response);
		}
	}

	@Override
	public final void deliverError(final VolleyError error) {
		// If ApiHelper.handleError returns true the error stops here; otherwise the constructor's
		// error listener gets it.
		if (!ApiHelper.handleError(error, request, listener)) {
			super.deliverError(error);
		}
	}

	@Override
	public final Map<String, String> getHeaders() {
		return ApiHelper.getDefaultHeaders();
	}
}

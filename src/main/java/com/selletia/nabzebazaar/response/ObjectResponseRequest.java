package com.selletia.nabzebazaar.response;

import com.a.a.a.i;
import com.a.a.a.l;
import com.a.a.n;
import com.a.a.s;
import com.selletia.nabzebazaar.network.ApiHelper;
import com.selletia.nabzebazaar.request.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Object request whose parsing, error handling and headers all go through ApiHelper, the same as
 * the array variant.
 */
public final class ObjectResponseRequest extends i implements ResponseListener<JSONObject> {

	private l listener;
	private final JsonObjectRequest request;

	public ObjectResponseRequest(final String url, final n.b_2<JSONObject> listener,
			final n.a_2 errorListener, final JsonObjectRequest request) {
		super(url, listener, errorListener, (byte) 0);
		this.request = request;
	}

	@Override
	protected final n<JSONObject> a(
			final com.a.a.i response) {
		// Parsing gets the owning request, so ApiHelper can reach its endpoint and cache key.
		return ApiHelper.parseResponse(response, request, true);
	}

	@Override
	public final com.a.a.l<JSONObject> getListener() {
		return this;
	}

	@Override
	public final void deliverResponse(final JSONObject response) {
		boolean delivered = false;
		// listener is private and never assigned here, so delivery always reaches the superclass.
		if (listener != null) {
			listener.a(response);
			delivered = true;
		}
		if (!delivered) {
			super.deliverResponse(response);
		}
	}

	@Override
	public final void b(final s error) {
		// The superclass error path runs only when ApiHelper reports that it did not handle the
		// error.
		if (!ApiHelper.handleError(error, request, listener)) {
			super.b(error);
		}
	}

	@Override
	public final Map<String, String> a() {
		return ApiHelper.getDefaultHeaders();
	}
}

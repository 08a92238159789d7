package com.selletia.nabzebazaar.response;

import com.a.a.a.h;
import com.a.a.a.l;
import com.a.a.i;
import com.a.a.n;
import com.a.a.s;
import com.selletia.nabzebazaar.network.ApiHelper;
import com.selletia.nabzebazaar.request.JsonArrayRequest;

import java.util.Map;

import org.json.JSONArray;

/**
 * Array request whose parsing, error handling and headers all go through ApiHelper.
 */
public final class ArrayResponseRequest extends h implements ResponseListener<JSONArray> {
	
	private l	listener;
	private final JsonArrayRequest request;
	
	public ArrayResponseRequest(final String url, final n.b_2<JSONArray> listener, final n.a_2 errorListener, final JsonArrayRequest request) {
		super(url, listener, errorListener);
		this.request = request;
	}
	
	@Override
	protected final n<JSONArray> a(final i response) {
		// Parsing gets the owning request, so ApiHelper can reach its endpoint and cache key.
		return ApiHelper.parseResponse(response, request, true);
	}
	
	@Override
	public final com.a.a.l<JSONArray> getListener() {
		return this;
	}
	
	@Override
	public final void deliverResponse(final JSONArray response) {
		// listener is private and never assigned here, so delivery always falls through to the
		// superclass.
		boolean delivered = false;
		if (listener != null) {
			listener.a(response);
			delivered = true;
		}
		if (!delivered) super.deliverResponse(response);
	}
	
	@Override
	public final void b(final s error) {
		// The superclass error path runs only when ApiHelper reports that it did not handle the
		// error.
		if (!ApiHelper.handleError(error, request, listener)) super.b(error);
	}
	
	@Override
	public final Map<String, String> a() {
		// Every request sends the same default headers.
		return ApiHelper.getDefaultHeaders();
	}
}

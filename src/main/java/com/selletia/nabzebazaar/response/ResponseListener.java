package com.selletia.nabzebazaar.response;

import com.android.volley.Request;

/**
 * A network request that can deliver its own parsed result and expose itself as a Volley Request.
 */
public interface ResponseListener<R> {
	
	void deliverResponse(R response);
	
	Request<R> getListener();
}

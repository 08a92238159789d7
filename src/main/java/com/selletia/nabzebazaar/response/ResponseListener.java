package com.selletia.nabzebazaar.response;

import com.a.a.l;

/**
 * A network request that can deliver its own parsed result and expose itself as l.
 */
public interface ResponseListener<R> {
	
	void deliverResponse(R response);
	
	l<R> getListener();
}

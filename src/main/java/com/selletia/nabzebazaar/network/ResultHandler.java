package com.selletia.nabzebazaar.network;

import com.android.volley.VolleyError;

/**
 * Receives the answer of a request, tagged with the endpoint that was asked. The response is the
 * parsed JSON (an org.json.JSONObject or JSONArray).
 */
public interface ResultHandler {

    void deliverResponse(ApiEndpoint endpoint, Object response);

    void deliverError(ApiEndpoint endpoint, VolleyError error);
}

package com.selletia.nabzebazaar.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.request.BaseRequest;
import com.selletia.nabzebazaar.request.JsonArrayRequest;
import com.selletia.nabzebazaar.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared helpers of the network layer: the server's base url (the api_base_url setting), the
 * default headers, parsing of answers and the offline fallback to the last stored answer.
 */
public final class ApiHelper {

    private static String baseUrl;

    private ApiHelper() {
    }

    public static String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = NabzeBazaarApp.getInstance().getString(R.string.api_base_url);
        }
        return baseUrl;
    }

    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", DeviceInfo.getUserAgent());
        return headers;
    }

    public static String getUserAgent(Context context) {
        return DeviceInfo.getUserAgent();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) NabzeBazaarApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Parses the body as JSON (an array for a JsonArrayRequest, else an object). With store set,
     * the body is kept under the request's cache key for handleError.
     */
    public static <T> Response<T> parseResponse(final NetworkResponse response, final BaseRequest<T> request, final boolean store) {
        try {
            T result = parse(response.data, request);
            if (store) {
                Cache.Entry entry = new Cache.Entry();
                entry.data = response.data;
                RequestManager.getInstance().getCache().put(request.getCacheKey(), entry);
            }
            return Response.success(result, null);
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }

    /**
     * When the server cannot be reached, delivers the last answer stored under the request's
     * cache key and returns true; otherwise returns false and the error goes on to the caller.
     */
    public static <T> boolean handleError(final VolleyError error, final BaseRequest<T> request, final Response.Listener<T> listener) {
        if (!(error instanceof NoConnectionError || error instanceof TimeoutError)) {
            return false;
        }
        Cache.Entry entry = RequestManager.getInstance().getCache().get(request.getCacheKey());
        if (entry == null) {
            return false;
        }
        try {
            request.onResponse(parse(entry.data, request));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(final byte[] data, final BaseRequest<T> request) throws Exception {
        String body = new String(data, StandardCharsets.UTF_8);
        return (T) (request instanceof JsonArrayRequest ? new JSONArray(body) : new JSONObject(body));
    }
}

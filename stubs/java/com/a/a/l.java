// Stand-in for the obfuscated HTTP library's request base class (Volley's Request): a GET that
// Volley 1.2.1 runs, with parsing, error delivery and headers handed to the obfuscated members.
package com.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

public abstract class l<T> extends Request<T> {

    protected l(String url) {
        super(Method.GET, url, null);
    }

    /** Parses the raw answer. */
    protected abstract n<T> a(i response);

    /** The request headers. */
    public abstract Map<String, String> a();

    /** Delivers an error on the main thread. */
    public abstract void b(s error);

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        return a(new i(response)).response;
    }

    @Override
    public final void deliverError(VolleyError error) {
        b(error instanceof s ? (s) error : new s(error));
    }

    @Override
    public final Map<String, String> getHeaders() {
        return a();
    }
}

// Stand-in for the obfuscated HTTP library's parse result and listener types (Volley's Response,
// Response.ErrorListener and Response.Listener); wraps Volley 1.2.1's Response.
package com.a.a;

import com.android.volley.Response;

public final class n<T> {

    public interface a_2 {
        void a(s error);
    }

    public interface b_2<T> {
        void a(T response);
    }

    final Response<T> response;

    private n(Response<T> response) {
        this.response = response;
    }

    public static <T> n<T> success(T result) {
        return new n<T>(Response.success(result, null));
    }

    public static <T> n<T> error(s error) {
        return new n<T>(Response.<T>error(error));
    }
}

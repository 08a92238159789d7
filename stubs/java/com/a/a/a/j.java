// Stand-in for the obfuscated HTTP library's JSON request base (Volley's toolbox JsonRequest):
// the listeners and the default headers that both JSON requests share.
package com.a.a.a;

import com.a.a.n;
import com.a.a.s;

import java.util.Collections;
import java.util.Map;

public abstract class j<T> extends com.a.a.l<T> {

    private final n.b_2<T> listener;
    private final n.a_2 errorListener;

    protected j(String url, n.b_2<T> listener, n.a_2 errorListener) {
        super(url);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public Map<String, String> a() {
        return Collections.emptyMap();
    }

    @Override
    public void deliverResponse(T response) {
        listener.a(response);
    }

    @Override
    public void b(s error) {
        errorListener.a(error);
    }
}

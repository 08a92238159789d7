// Stand-in for the obfuscated HTTP library's JSON array request (Volley's toolbox
// JsonArrayRequest), run by Volley 1.2.1.
package com.a.a.a;

import com.a.a.n;
import com.a.a.s;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class h extends com.a.a.l<JSONArray> {

    private final n.b_2<JSONArray> listener;
    private final n.a_2 errorListener;

    public h(String url, n.b_2<JSONArray> listener, n.a_2 errorListener) {
        super(url);
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    protected n<JSONArray> a(com.a.a.i response) {
        try {
            return n.success(new JSONArray(new String(response.data, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return n.error(new s(e));
        }
    }

    @Override
    public Map<String, String> a() {
        return Collections.emptyMap();
    }

    @Override
    public void deliverResponse(JSONArray response) {
        listener.a(response);
    }

    @Override
    public void b(s error) {
        errorListener.a(error);
    }
}

// Stand-in for the obfuscated HTTP library's JSON array request (Volley's toolbox
// JsonArrayRequest), run by Volley 1.2.1.
package com.a.a.a;

import com.a.a.n;
import com.a.a.s;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;

public class h extends j<JSONArray> {

    public h(String url, n.b_2<JSONArray> listener, n.a_2 errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected n<JSONArray> a(com.a.a.i response) {
        try {
            return n.success(new JSONArray(new String(response.data, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return n.error(new s(e));
        }
    }
}

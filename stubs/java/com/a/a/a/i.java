// Stand-in for the obfuscated HTTP library's JSON object request (Volley's toolbox
// JsonObjectRequest), run by Volley 1.2.1.
package com.a.a.a;

import com.a.a.n;
import com.a.a.s;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class i extends j<JSONObject> {

    public i(String url, n.b_2<JSONObject> listener, n.a_2 errorListener, byte unused) {
        super(url, listener, errorListener);
    }

    @Override
    protected n<JSONObject> a(com.a.a.i response) {
        try {
            return n.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return n.error(new s(e));
        }
    }
}

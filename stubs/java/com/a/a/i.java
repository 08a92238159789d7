// Stand-in for the obfuscated HTTP library's raw answer (Volley's NetworkResponse): status, body
// and headers as Volley 1.2.1 read them.
package com.a.a;

import com.android.volley.NetworkResponse;

public final class i extends NetworkResponse {

    public i(NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
    }
}

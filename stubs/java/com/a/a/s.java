// Stand-in for the obfuscated HTTP library's error class (Volley's VolleyError); the work is
// handed on to Volley 1.2.1.
package com.a.a;

import com.android.volley.VolleyError;

public class s extends VolleyError {

    public s() {
    }

    public s(String message) {
        super(message);
    }

    public s(Throwable cause) {
        super(cause);
    }
}

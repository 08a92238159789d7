// Stand-in for the obfuscated Gson class com.google.gson.Gson (com.google.b.e): a(String, Class)
// is fromJson(String, Class); the work is handed on to Gson.
package com.google.b;

import com.google.gson.Gson;

public final class e {

    private final Gson gson = new Gson();

    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}

package com.selletia.nabzebazaar.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses server answers with Gson. Bad or empty JSON gives null instead of an exception, and the
 * adapters test for that null.
 */
public final class JsonParser {

    private static final Gson gson = new Gson();

    private JsonParser() {
    }

    public static <T> T parse(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return parse(json, cls);
    }
}

/*
 * Wraps one shared Gson instance so callers can turn JSON text into any reflective Type and turn
 * objects back into JSON text.
 */
package com.obmenia.sdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}

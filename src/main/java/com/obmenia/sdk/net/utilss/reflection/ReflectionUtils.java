/*
 * Converts a parsed JsonElement into an instance of TypeDiscoverInfo's Type, using a new Gson for
 * each call.
 */
package com.obmenia.sdk.net.utilss.reflection;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class ReflectionUtils {
    public static Object buildStrongTypeObject(TypeDiscoverInfo info, JsonElement data) {
        return new Gson().fromJson(data, info.getType());
    }
}

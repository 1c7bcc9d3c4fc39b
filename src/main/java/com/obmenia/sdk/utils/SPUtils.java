/*
 * Stores and reads values in one private SharedPreferences file named by Constants.buer_INFO;
 * booleans are kept as booleans and every other value as a string.
 */
package com.obmenia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constants.buer_INFO, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any non-Boolean value is saved through toString, so numbers come back as strings; a
            // null value throws here.
            editor.putString(key, value.toString());
        }
        // apply saves in the background and does not report failure.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defValue) {
        if (defValue instanceof Boolean) {
            return sp(context).getBoolean(key, (Boolean) defValue);
        }
        // The type of the default picks the getter, so callers must pass a Boolean or a String
        // default.
        return sp(context).getString(key, (String) defValue);
    }
}

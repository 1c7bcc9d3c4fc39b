/*
 * Looks up resource ids by type and name in the app's own package, reads string values stored
 * through SPUtils, and reports the screen width in pixels.
 */
package com.obmenia.sdk.utils;

import android.content.Context;

import com.obmenia.BeSdk;

/**
 * Resource ids looked up by type and name.
 */
public class RUtils {

    public static int addRInfo(String type, String name) {
        // Uses the Application held by BeSdk, so it must be set before this overload is called.
        return addRInfo(BeSdk.getInstance().getApplication(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Static holder for one Context: getContext returns null until init is called, and each init
 * replaces the previous value.
 */
package com.obmenia.sdk.utils;

import android.content.Context;

public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}

/*
 * Thin wrapper over android.util.Log at info and error level. The one-argument forms use the fixed
 * tag "buer", and init logs the application's package name once.
 */
package com.obmenia.sdk.log;

import android.app.Application;

public class Log {
    private static final String TAG = "buer";

    public static void init(Application application) {
        i("log init " + application.getPackageName());
    }

    public static void i(String msg) {
        // Concatenating with "" turns a null message into the text "null" before it reaches
        // android.util.Log.
        android.util.Log.i(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, "" + msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, "" + msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, "" + msg);
    }
}

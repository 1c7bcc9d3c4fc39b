/*
 * Writes Android log lines under the tag Reporter; info and debug lines are gated by one static
 * flag, error lines always go out.
 */
package com.obmenia.reporter.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger {

    private static final String TAG = "Reporter";
    /**
     * True until init or setDebug runs; whichever of them runs last decides.
     */
    private static boolean debug = true;

    /** 默认按应用是否可调试决定是否输出 i/d 日志，ReportAssemble 的 debug 会覆盖 */
    public static void init(Application application) {
        debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

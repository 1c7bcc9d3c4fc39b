/*
 * Runs a task once on the main thread after the given delay in milliseconds, through one Handler
 * bound to the main looper.
 */
package com.x5.x5webview;

import android.os.Handler;
import android.os.Looper;

public class TimerUtil {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void startTimer(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }
}

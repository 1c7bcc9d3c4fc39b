/*
 * Reflects into the hidden ActivityThread class, gets its current instance and sets the
 * mHiddenApiWarningShown field to true. Every Throwable is swallowed, so the call never throws and
 * simply has no effect where that method or field is missing.
 */
package com.obmenia.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ClassInvokeUtils {
    /**
     * Suppresses the "Detected problems with API compatibility" dialog of Android P.
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            Method current = thread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            Field warned = thread.getDeclaredField("mHiddenApiWarningShown");
            warned.setAccessible(true);
            warned.setBoolean(activityThread, true);
        } catch (Throwable ignored) {
        }
    }
}

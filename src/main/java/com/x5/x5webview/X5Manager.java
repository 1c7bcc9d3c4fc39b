/*
 * Lazily created shared instance whose only task is to start an X5InitBuilder, e.g.
 * getDefault().createBuilder(ctx).build().init(listener).
 */
package com.x5.x5webview;

import android.content.Context;

/**
 * @description 外部功能调用类
 */

public class X5Manager {

    private static X5Manager instance;

    public static X5Manager getDefault() {
        if (instance == null) {
            synchronized (X5Manager.class) {
                instance = new X5Manager();
            }
        }
        return instance;
    }

    public X5InitBuilder createBuilder(Context context) {
        return new X5InitBuilder(context);
    }

}

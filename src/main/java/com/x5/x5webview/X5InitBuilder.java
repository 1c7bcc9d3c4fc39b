/*
 * Holds the Context that build passes to a new X5Init.
 */
package com.x5.x5webview;

import android.content.Context;

/**
 * @description x5内核初始化参数构建类
 */

public class X5InitBuilder {

    public Context context;

    public X5InitBuilder(Context context) {
        this.context = context;
    }

    public X5Init build() {
        return new X5Init(this);
    }
}

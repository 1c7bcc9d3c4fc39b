/*
 * Application subclass that hands its two earliest lifecycle hooks to the BeSdk singleton, each
 * after the framework's super call, so the SDK sees the base context before onCreate.
 */
package com.obmenia;

import android.app.Application;
import android.content.Context;

public class BeApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BeSdk.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BeSdk.getInstance().onAppCreate(this);
    }
}

/*
 * Lazily created singleton that supplies SDK parameters, the app's manifest meta-data and channel
 * plugins. Both initPlugin overloads log and return null; the Activity overload does so by
 * delegating to the other.
 */
package com.obmenia;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obmenia.sdk.log.Log;

/**
 * 渠道插件工厂。正式包不配置渠道插件，initPlugin 返回 null，由 UserPlugin/PayPlugin 使用默认实现。
 */
public class PluginFactory {
    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams();
    }

    public Bundle getMetaData(Context context) {
        try {
            // Reads the application meta-data bundle from the package manager; Android leaves it
            // null when the manifest declares no meta-data.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // On lookup failure the trace is printed and callers get null, the same result as an
            // app with no meta-data.
            return null;
        }
    }

    public Object initPlugin(int type) {
        Log.i("no plugin configured, type " + type);
        return null;
    }

    public Object initPlugin(int type, Activity activity) {
        return initPlugin(type);
    }
}

// Stand-in for ByteDance's ad-attribution SDK (com.bytedance.applog, not served): logs what it is given and keeps it in events.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /** Every call received, as text, in order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void init(Context context, InitConfig config) {
        record("init appId=" + config.appId + " channel=" + config.channel
                + " uriConfig=" + config.uriConfig + " enablePlay=" + config.enablePlay);
    }

    static void record(String event) {
        events.add(event);
        if (enableLog) {
            Log.i("AppLog", event);
        }
    }
}

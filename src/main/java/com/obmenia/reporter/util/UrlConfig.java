/*
 * Holds the event and heartbeat addresses as final fields, built only through createUriConfig,
 * which can derive the event address from the heartbeat one.
 */
package com.obmenia.reporter.util;

import android.text.TextUtils;

public class UrlConfig {

    private final String eventUrl;
    private final String heartUrl;

    private UrlConfig(String eventUrl, String heartUrl) {
        this.eventUrl = eventUrl;
        this.heartUrl = heartUrl;
    }

    /** 事件地址为空时，使用心跳地址同目录下的 event */
    public static UrlConfig createUriConfig(String eventUrl, String heartUrl) {
        if (TextUtils.isEmpty(eventUrl)) {
            // heartUrl must contain '/' here; the part before the last one is kept, so a/b/heart
            // gives a/b/event.
            eventUrl = heartUrl.substring(0, heartUrl.lastIndexOf('/')) + "/event";
        }
        return new UrlConfig(eventUrl, heartUrl);
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getHeartUrl() {
        return heartUrl;
    }
}

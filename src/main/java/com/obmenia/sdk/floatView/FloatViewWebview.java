package com.obmenia.sdk.floatView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.model.JsBridge;

/**
 * Hidden page of the float window; the page calls jsBridge.postMessage(type) (e.g. "service_red_dot"),
 * which reaches FloatView as a JsBridge event unless a message is being read.
 */
public class FloatViewWebview extends WebView {
    private boolean reading;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public FloatViewWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "jsBridge");
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    @JavascriptInterface
    public void postMessage(String type) {
        if (!reading) {
            JsBridge jsBridge = new JsBridge();
            jsBridge.setType(type);
            EventBus.getDefault().post(jsBridge);
        }
    }
}

/*
 * Wraps the other WebView engine's request object behind the platform WebResourceRequest
 * interface, so code written for the platform type can handle requests from that engine. Each
 * getter forwards straight to the wrapped request. Instances come only from the static adapter
 * factory, because the constructor is private.
 */
package com.x5.x5webview;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * 把 x5 的 WebResourceRequest 转成系统的 WebResourceRequest
 */
public class WebResourceRequestAdapter implements WebResourceRequest {

    /**
     * The wrapped request that every getter reads from; a null one would make each getter throw.
     */
    private final com.tencent.smtt.export.external.interfaces.WebResourceRequest request;

    private WebResourceRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.request = request;
    }

    public static WebResourceRequestAdapter adapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}

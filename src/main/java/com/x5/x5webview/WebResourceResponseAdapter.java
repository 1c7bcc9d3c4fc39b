/*
 * Wraps a platform android.webkit.WebResourceResponse from the cache interceptor so the X5 engine
 * can use it as its own response type, with each getter forwarding to the wrapped object.
 * Instances come only from the static adapter. It returns null for null input, letting the engine
 * load the resource normally. When the BUER_IS_ASSETS meta-data flag is set, on Lollipop and
 * later, it first adds permissive CORS headers to responses that have no header map.
 */
package com.x5.x5webview;

import android.annotation.TargetApi;
import android.os.Build;

import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.CommonUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebResourceResponseAdapter extends WebResourceResponse {

    /**
     * Never null, since adapter returns early on null input.
     */
    private android.webkit.WebResourceResponse mWebResourceResponse;

    private WebResourceResponseAdapter(android.webkit.WebResourceResponse webResourceResponse) {
        mWebResourceResponse = webResourceResponse;
    }

    public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse webResourceResponse) {

        if (webResourceResponse == null) {
            return null;
        }
        // assets文件增加响应头，防止跨域
        if (CommonUtils.getBooleanFromMateData(BaseInfo.gContext, "BUER_IS_ASSETS")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String,String > map = webResourceResponse.getResponseHeaders();
                // Headers are added only when the map is null; an existing map, even an empty one,
                // is left as is and gets no CORS entries.
                if (map == null) {
                    map = new HashMap<>();
                    map.put("Access-Control-Allow-Headers","X-Requested-With");
                    map.put("Access-Control-Allow-Methods","PUT,POST,GET,DELETE,OPTIONS");
                    map.put("Access-Control-Allow-Origin","*");

                    webResourceResponse.setResponseHeaders(map);
                }
            }
        }

        return new WebResourceResponseAdapter(webResourceResponse);
    }

    @Override
    public String getMimeType() {
        return mWebResourceResponse.getMimeType();
    }

    @Override
    public InputStream getData() {
        return mWebResourceResponse.getData();
    }

    /**
     * Status, headers and reason phrase exist on the platform response only from Lollipop, so
     * these getters are for API 21 and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getStatusCode() {
        return mWebResourceResponse.getStatusCode();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Map<String, String> getResponseHeaders() {
        return mWebResourceResponse.getResponseHeaders();
    }

    @Override
    public String getEncoding() {
        return mWebResourceResponse.getEncoding();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String getReasonPhrase() {
        return mWebResourceResponse.getReasonPhrase();
    }
}

/*
 * Abstract fluent builder for one HTTP request. Each setter returns the builder so calls can
 * chain. Subclasses keep the values in the protected fields: the url, tag, requestId, the
 * parameter and header maps, connectType, isCrashCallback, and the Activity, flag and message for
 * a progress dialog. build() ends the chain by producing a RequestCall, and that call's execute
 * methods run the request.
 */
package com.obmenia.sdk.net.http;

import android.app.Activity;

import com.obmenia.sdk.okhttp.HttpActionParams;

import java.util.Map;

public abstract class HttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected Activity mActivity;
    protected boolean isShowprogressDia;
    protected String diaMsg;
    /**
     * Default connection type; no abstract setter here changes it, so a subclass has to assign the
     * field directly.
     */
    protected String connectType = HttpActionParams.standardClient;
    protected boolean isCrashCallback;
    protected String requestId;

    public abstract HttpRequestBuilder url(String url);

    public abstract HttpRequestBuilder tag(Object tag);

    public abstract HttpRequestBuilder params(Map<String, String> params);

    public abstract HttpRequestBuilder addDo(String op);

    public abstract HttpRequestBuilder addMapParams(Map<String, String> params);

    public abstract HttpRequestBuilder addParmas(Map<String, String> params);

    public abstract HttpRequestBuilder addParams(String key, String value);

    public abstract HttpRequestBuilder headers(Map<String, String> headers);

    public abstract HttpRequestBuilder addHeader(String key, String value);

    public abstract RequestCall build();

    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia);

    public abstract HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String diaMsg);
}

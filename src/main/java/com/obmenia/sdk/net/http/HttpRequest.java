/*
 * Carries everything one call needs: url, tag, parameter map, flattened parameter string, headers,
 * request id, connection type and dialog flag. build wraps it, with the chosen method, into a
 * RequestCall. The constructors either copy from a ParamsBus or take the pieces directly, and each
 * one checks the url after assigning the fields.
 */
package com.obmenia.sdk.net.http;

import com.obmenia.sdk.net.http.utils.Exceptions;
import com.obmenia.sdk.okhttp.HttpActionParams;

import java.util.Map;

public class HttpRequest {
    protected ParamsBus paramsBus;

    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected String mParameters;
    protected String requestId;
    /**
     * Stays standardClient for the direct constructors; the ParamsBus constructor replaces it with
     * whatever the bus holds.
     */
    protected String connectType = HttpActionParams.standardClient;
    protected boolean isShowProDia = false;
    /**
     * Zero until setMethod is called; build passes it unchanged to RequestCall.
     */
    protected int method;

    protected HttpRequest(ParamsBus paramsBus) {
        this.paramsBus = paramsBus;
        this.url = paramsBus.getUrl();
        this.tag = paramsBus.getTag();
        this.params = paramsBus.getParams();
        this.requestId = paramsBus.getRequestId();
        this.headers = paramsBus.getHeaders();
        this.mParameters = paramsBus.getmParameters();
        this.isShowProDia = paramsBus.isShowprogressDia();
        this.connectType = paramsBus.getConnectType();
        // Only the url is validated; params, headers and the other fields may be null.
        if (paramsBus.getUrl() == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
    }

    protected HttpRequest(String url, Object tag, Map<String, String> params,String mParameters, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.mParameters = mParameters;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
    }

    public HttpRequest(String url, Object tag, Map<String, String> params,String mParameters, Map<String, String> headers,boolean isShowProDia) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.mParameters = mParameters;
        this.isShowProDia = isShowProDia;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
    }
    /**
     * This form leaves mParameters, requestId and isShowProDia at their defaults.
     */
    protected HttpRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
    }

    /**
     * Returns this so that a subclass instance can be configured and built in one chain, as the
     * builders do.
     */
    public HttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}

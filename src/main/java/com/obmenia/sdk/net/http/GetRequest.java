/*
 * GET request holder whose build always produces a RequestCall with GetMethod, ignoring any method
 * set through setMethod.
 */
package com.obmenia.sdk.net.http;

import com.obmenia.sdk.okhttp.HttpActionParams;

import java.util.Map;

public class GetRequest extends HttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, String mParameters,Map<String, String> headers) {
        super(url, tag, params,mParameters, headers);
    }

    @Override
    public RequestCall build() {
        return new RequestCall(this, HttpActionParams.GetMethod);
    }
}

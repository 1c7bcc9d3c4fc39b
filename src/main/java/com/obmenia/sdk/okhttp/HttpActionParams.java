/*
 * Request method codes and the default connectType value used by HttpRequestBuilder.
 */
package com.obmenia.sdk.okhttp;

public class HttpActionParams {
    public static final int GetMethod = 0;
    public static final int PostMethod = 1;
    public static final String standardClient = "standardClient";
}

/*
 * Lazily created singleton whose methods each return a new PostFormBuilder, two of them with url
 * preset to BaseService's API or third-party login endpoint. Builders are never shared, so chained
 * settings stay within one request.
 */
package com.obmenia.sdk.utils;

import com.obmenia.sdk.net.http.PostFormBuilder;
import com.obmenia.sdk.net.service.BaseService;

public class HttpUtils {
    private static HttpUtils instance;

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        return post().url(BaseService.getBASE_URL());
    }

    public PostFormBuilder postTHIRD_LOGIN_URL() {
        return post().url(BaseService.getTHIRD_LOGIN_URL());
    }
}

/*
 * Builds endpoint URLs by appending fixed paths to one cached domain. The domain is resolved
 * lazily: the static block tries once at class load, and every getter retries while it is still
 * null, as happens when BeSdk has no Application yet. The class also holds one random trace id per
 * process and forwards request-id and trace-id tagging to PostFormBuilder.
 */
package com.obmenia.sdk.net.service;

import android.app.Application;

import com.obmenia.BeSdk;
import com.obmenia.sdk.net.http.PostFormBuilder;
import com.obmenia.sdk.utils.CommonUtils;

import java.util.UUID;

/**
 * Every URL is built from the manifest meta-data BUER_SERVER_DOMAIN.
 */
public class BaseService {
    public static final String LOG_URL_SUFFIX = ".log";
    public static String COMMON_DOMAIN_FACE;
    public static String COMMON_DOMAIN_BDLOGS;
    private static String domain;
    /**
     * 32 hex characters: a random UUID with its four dashes removed, fixed for the life of the
     * process.
     */
    private static final String TRACE_ID = UUID.randomUUID().toString().replace("-", "");

    static {
        getDomain();
    }

    public static String getDomain() {
        // Null means not yet resolved. While the Application is missing, domain stays null, and
        // string concatenation then gives results such as "null/sdk/api".
        if (domain == null) {
            Application app = BeSdk.getInstance().getApplication();
            if (app != null) {
                domain = CommonUtils.getStringFromMateData(app, "BUER_SERVER_DOMAIN");
                COMMON_DOMAIN_FACE = domain;
                // Both derived fields are set together with domain, so they stay null until it
                // resolves.
                COMMON_DOMAIN_BDLOGS = domain + "/logs";
            }
        }
        return domain;
    }

    public static String getBASE_URL() {
        return getDomain() + "/sdk/api";
    }

    public static String getTHIRD_LOGIN_URL() {
        return getDomain() + "/sdk/third_login";
    }

    /**
     * Same path as getBASE_URL.
     */
    public static String getURL_LOGIN() {
        return getDomain() + "/sdk/api";
    }

    public static String getURL_CRASH() {
        // Called only for its side effect of filling COMMON_DOMAIN_BDLOGS, e.g. domain d yields
        // "d/logs/crash.log".
        getDomain();
        return COMMON_DOMAIN_BDLOGS + "/crash" + LOG_URL_SUFFIX;
    }

    public static String getURL_ERRORLOG() {
        getDomain();
        return COMMON_DOMAIN_BDLOGS + "/error" + LOG_URL_SUFFIX;
    }

    public static String getSDK_UP_DATA() {
        return getDomain() + "/sdk/updata";
    }

    public static String getURL_TTREPORT_SUC() {
        return getDomain() + "/sdk/ttreport";
    }

    public static String getTrace_id() {
        return TRACE_ID;
    }

    /**
     * Each call creates a fresh PostFormBuilder just to reach its URL helper.
     */
    public static String addRequestId(String url) {
        return new PostFormBuilder().addRequestId(url);
    }

    public static String addTraceId(String url) {
        return new PostFormBuilder().addTraceId(url);
    }
}

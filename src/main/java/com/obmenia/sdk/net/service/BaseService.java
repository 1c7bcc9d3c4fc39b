package com.obmenia.sdk.net.service;

import android.app.Application;
import android.text.TextUtils;

import com.obmenia.BeSdk;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.net.utilss.MD5;
import com.obmenia.sdk.utils.CommonUtils;

import java.util.Random;
import java.util.UUID;

/**
 * Every URL is built from the manifest meta-data BUER_SERVER_DOMAIN.
 */
public class BaseService {
    public static final String LOG_URL_SUFFIX = ".log";
    public static String COMMON_DOMAIN_FACE;
    public static String COMMON_DOMAIN_BDLOGS;
    private static String domain;
    private static boolean loaded;
    private static final String TRACE_ID = UUID.randomUUID().toString().replace("-", "");

    static {
        getDomain();
        loaded = true;
    }

    public static String getDomain() {
        if (domain == null) {
            Application app = BeSdk.getInstance().getApplication();
            if (app != null) {
                setDomain(CommonUtils.getStringFromMateData(app, "BUER_SERVER_DOMAIN"));
            }
        }
        return domain;
    }

    private static void setDomain(String value) {
        domain = value;
        COMMON_DOMAIN_FACE = value;
        COMMON_DOMAIN_BDLOGS = value + "/logs";
        // read after the class was loaded without an application: the heartbeat saw no domain yet
        if (loaded) {
            LogReportUtils.getDefault().reSetUrl();
        }
    }

    public static String getBASE_URL() {
        return getDomain() + "/sdk/api";
    }

    public static String getTHIRD_LOGIN_URL() {
        return getDomain() + "/sdk/third_login";
    }

    public static String getURL_LOGIN() {
        return getDomain() + "/sdk/api";
    }

    public static String getURL_CRASH() {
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

    public static String addRequestId(String url) {
        if (TextUtils.isEmpty(url) || url.contains("request_id")) {
            return url;
        }
        String requestId = MD5.getMD5String(BaseInfo.gAppKey + System.currentTimeMillis() + new Random().nextInt(65535));
        return url + (url.contains("?") ? "&" : "?") + "request_id=" + requestId;
    }

    public static String addTraceId(String url) {
        if (TextUtils.isEmpty(url) || url.contains("trace_id")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "trace_id=" + TRACE_ID;
    }
}

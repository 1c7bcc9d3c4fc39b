/*
 * Builds GET requests. The first addDo or addParams call runs initParams, which seeds a signed set
 * of app and device parameters, and later calls extend that map. build flattens the map into a
 * key=value string and hands it, the map and the headers to a GetRequest.
 */
package com.obmenia.sdk.net.http;

import android.app.Activity;
import android.text.TextUtils;

import com.obmenia.SDKParams;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.net.utilss.MD5;
import com.obmenia.sdk.okhttp.HttpActionParams;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.SystemUtil;

import java.util.IdentityHashMap;
import java.util.Map;

public class GetBuilder extends HttpRequestBuilder {

    public GetBuilder() {

    }

    public GetBuilder(String url) {
        this.url = url;
    }

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object mTag) {
        this.tag = mTag;
        return this;
    }


    /**
     * The caller's map is kept by reference, so later addDo or addParams calls write into it and
     * skip initParams, because params is no longer null.
     */
    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public HttpRequestBuilder addDo(String value) {
        // Seeds the common fields on first use. Unlike addParams, a null or empty action is still
        // stored.
        if (params == null) {
            initParams();
        }
        params.put("do", value);
        return this;
    }

    @Override
    public HttpRequestBuilder addMapParams(Map<String, String> mParams) {
        return null;
    }

    @Override
    public HttpRequestBuilder addParmas(Map<String, String> mParams) {
        return null;
    }

    @Override
    public GetBuilder addParams(String key, String p) {
        if (params == null) {
            initParams();
        }
        // Pairs with an empty key or value are dropped silently rather than sent.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(p)) {
            params.put(key, p);
        }
        return this;
    }

    /**
     * The sign is the MD5 of the app key concatenated with the same time value sent in the time
     * field, so the two stay consistent within one map.
     */
    private void initParams() {
        String appId = BaseInfo.gAppId;
        long time = SDKParams.getCurrentTime();
        String sign = MD5.getMD5String(BaseInfo.gAppKey + time);
        // IdentityHashMap compares keys by reference. Literal keys such as "do" replace each other
        // because literals are interned, but an equal key string built at runtime is added as a
        // second entry.
        params = new IdentityHashMap<>();
        params.put("time", time + "");
        params.put("sign", sign);
        params.put("os", "android");
        params.put("appid", appId);
        params.put("agent_id", CommonUtils.getAgentId(BaseInfo.gContext));
        params.put("site_id", CommonUtils.getSiteId(BaseInfo.gContext));
        params.put("sdk_version", "1.0.0");
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("system_version", SystemUtil.getSystemVersion());
        params.put("mnos", SystemUtil.getNetwordType(BaseInfo.gContext) + "");
        params.put("mtype", BaseInfo.gChannelId);


        params.put("uuid", CommonUtils.getDeviceParams(BaseInfo.gContext));
        params.put("app_version", CommonUtils.getVersion(BaseInfo.gContext));
        // A null session id is stored as a null value, and appendParams later renders it as the
        // text "null".
        params.put("phpsessid", BaseInfo.tempPhpsessid);

    }


    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        String paramsString ="";

        if (params != null) {
            paramsString=appendParams(params);

        }
        return new GetRequest(url, tag, params,paramsString, headers).setMethod(HttpActionParams.GetMethod).build();
    }

    private String appendParams(Map<String, String> mParams) {
        StringBuilder builder = new StringBuilder();
        if (mParams != null && !mParams.isEmpty()) {


            // IdentityHashMap does not iterate in insertion order, and values are appended
            // unencoded. For example, time=123 and os=android give "time=123&os=android" or the
            // reverse.
            for (String key : mParams.keySet()) {
                builder.append(key).append("=").append(mParams.get(key)).append("&");
            }
        }
        // 去掉末尾的 "&"
        return builder.length() > 0 ? builder.deleteCharAt(builder.length() - 1).toString() : "";
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia) {
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        return this;
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String diaMsg) {
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        this.diaMsg = diaMsg;
        return this;
    }
}

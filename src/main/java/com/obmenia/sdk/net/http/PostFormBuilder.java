/*
 * Builds form POST requests. Setting the url first pulls out any request_id it already carries,
 * then appends a generated request_id and, through url(), a trace_id. The first parameter call
 * seeds a signed map of app, device, hardware, signature and user fields, and further calls add or
 * replace entries. build flattens the map into a string and packs everything into a ParamsBus for
 * a PostFormRequest.
 */
package com.obmenia.sdk.net.http;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.obmenia.BeSdk;
import com.obmenia.SDKParams;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.net.utilss.MD5;
import com.obmenia.sdk.okhttp.HttpActionParams;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.GetSingInfoUtils;
import com.obmenia.sdk.utils.HardWareUtils;
import com.obmenia.sdk.utils.MobileInfoUtil;
import com.obmenia.sdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PostFormBuilder extends HttpRequestBuilder {
    /**
     * Passed as-is to PostFormRequest in build.
     */
    private List<FileInput> files = new ArrayList<>();
    /**
     * Default loading text, handed to ParamsBus as the dialog message unless the three-argument
     * isShowprogressDia replaces it.
     */
    private String msg = "加载中...";
    /**
     * Set by initParams and reused by useCommMd5keyToSign, so both signs match the sent time
     * field. It stays 0 when params came from params() and no seeding ran.
     */
    long time = 0;
    private ParamsBus paramsBus;
    /**
     * Filled by build only when params is non-null; otherwise it keeps its earlier value, which is
     * null for a fresh builder.
     */
    private String mParameters;


    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        // Unlike url(), this constructor adds no trace_id.
        separateRequestId(url);
        this.url = addRequestId(url);
    }

    @Override
    public PostFormBuilder url(String url) {
        // Extraction must come before addRequestId: an id already in the url is kept in requestId,
        // and addRequestId then leaves the url unchanged.
        separateRequestId(url);
        this.url = addTraceId(addRequestId(url));
        return this;
    }


    @Override
    public PostFormBuilder addMapParams(Map<String, String> mParams) {
        if (params == null) {
            initParams();
        }
        // mParams must not be null.
        this.params.putAll(mParams);
        return this;
    }

    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }


    @Override
    public PostFormBuilder params(Map<String, String> params) {
        // Stored by reference, so later add calls write into the caller's map and skip seeding,
        // which leaves time at 0.
        this.params = params;
        return this;
    }

    @Override
    public HttpRequestBuilder addDo(String op) {
        if (params == null) {
            initParams();
        }
        // Empty or null actions are ignored, leaving any earlier "do" entry in place.
        if (!TextUtils.isEmpty(op)) {
            this.params.put("do", op);
        }

        return this;
    }


    private void initParams() {
        Application mApplication = BeSdk.getInstance().getApplication();
        String appId = BaseInfo.gAppId;
        time = SDKParams.getCurrentTime();
        // For example, with app key K and time 1700 the sign is the MD5 of the string "K1700".
        String sign = MD5.getMD5String(BaseInfo.gAppKey + time);
        // IdentityHashMap matches keys by reference. Repeated literal keys are interned and
        // replace each other, while an equal key built at runtime, such as one from a caller's
        // map, becomes a second entry with the same name.
        this.params = new IdentityHashMap<>();
        this.params.put("time", time + "");
        this.params.put("sign", sign);
        this.params.put("os", "android");
        this.params.put("millisecond", String.valueOf(System.currentTimeMillis()));
        this.params.put("appid", appId);
        this.params.put("agent_id", CommonUtils.getAgentId(mApplication));
        this.params.put("site_id", CommonUtils.getSiteId(mApplication));
        this.params.put("version", "1.0.0");
        this.params.put("sdk_version", "1.0.0");
        this.params.put("devicebrand", SystemUtil.getDeviceBrand());
        this.params.put("model", SystemUtil.getSystemModel());
        this.params.put("system_version", SystemUtil.getSystemVersion());
        this.params.put("mnos", SystemUtil.getNetwordType(mApplication) + "");
        this.params.put("mtype", BeApi.getInstance().getChannel());
        this.params.put("uuid", CommonUtils.getDeviceParams(mApplication));
        this.params.put("oaid", BaseInfo.gOAId);
        this.params.put("app_version", CommonUtils.getVersion(mApplication));

        // 定制版本号
        this.params.put("sdk_version_code", CommonUtils.getSdkVersionInt());
        this.params.put("game_version_code", CommonUtils.getVersionInt(mApplication));


        this.params.put("phpsessid", BaseInfo.tempPhpsessid);
        this.params.put("signatureMD5", GetSingInfoUtils.signatureMD5(mApplication));
        this.params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(mApplication));
        this.params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(mApplication));
        this.params.put("cpu", HardWareUtils.getCPU());
        this.params.put("memory", MobileInfoUtil.getRamTotalMemory());
        this.params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(mApplication));
        this.params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
        this.params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
        this.params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
        this.params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
        this.params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
        this.params.put("resolution", MobileInfoUtil.getScreenResolution(mApplication));
        // User id and name are only sent once a user is set on the SDK; the id is turned into text
        // with + "".
        if (null != BeSdk.getInstance().getUser()) {
            this.params.put("user_id", BeSdk.getInstance().getUser().getUserID() + "");
            this.params.put("user_name", BeSdk.getInstance().getUser().getUsername());

        }


    }

    @Override
    public HttpRequestBuilder addParmas(Map<String, String> mParams) {
        if (params == null) {
            initParams();
        }
        this.params.putAll(mParams);
        return this;
    }

    /**
     * 移除旧值后重新写入指定参数
     */
    public HttpRequestBuilder overWrite(String key, String value) {
        if (params == null) {
            initParams();
        }
        // Removal is by reference too, so key must be the same String instance as the entry it
        // replaces. Otherwise the old entry stays and a second one with the same name is added.
        params.remove(key);
        params.put(key, value);
        return this;
    }

    /**
     * 用公共key重新生成sign
     */
    public PostFormBuilder useCommMd5keyToSign() {
        if (params == null) {
            initParams();
        }
        // Only sign is replaced. It is built from the stored time exactly as initParams builds it,
        // with the shared key in place of the app key.
        String sign = MD5.getMD5String("COMMON_MD5_KEY_PLACEHOLDER" + time);
        this.params.put("sign", sign);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String p) {
        if (params == null) {
            initParams();
        }
        // An empty key or value is dropped, so this cannot clear an entry; overWrite can.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(p)) {
            this.params.put(key, p);
        }
        return this;
    }

    public PostFormBuilder connectType(String connectType) {
        // Stored on the base builder and passed through ParamsBus to HttpRequest, replacing its
        // standardClient default.
        this.connectType=connectType;
        return this;
    }

    public PostFormBuilder isCrashCallback(Activity mActivity, boolean isCrashCallback) {
        this.mActivity = mActivity;
        this.isCrashCallback = isCrashCallback;
        return this;
    }


    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }


    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }


    @Override
    public RequestCall build() {
        if (params != null) {
            mParameters = appendParams(url, params);

        }
        paramsBus = new ParamsBus();
        paramsBus.setUrl(url);
        paramsBus.setmActivity(mActivity);
        paramsBus.setTag(tag);
        paramsBus.setRequestId(requestId);
        paramsBus.setParams(params);
        paramsBus.setHeaders(headers);
        paramsBus.setConnectType(connectType);
        paramsBus.setIsCrashCallback(isCrashCallback);
        paramsBus.setmParameters(mParameters);
        paramsBus.setShowprogressDia(isShowprogressDia);
        paramsBus.setDiaMsg(msg);
        return new PostFormRequest(paramsBus, files).setMethod(HttpActionParams.PostMethod).build();
    }

    /**
     * 将参数拼接成 key=value&key=value 形式
     */
    private String appendParams(String url, Map<String, String> mParams) {
        StringBuilder builder = new StringBuilder();

        if (mParams != null && !mParams.isEmpty()) {
            for (String key : mParams.keySet()) {
                builder.append(key).append("=").append(mParams.get(key)).append("&");
            }
        }
        // The trailing "&" is dropped, so "a=1&b=2&" becomes "a=1&b=2"; an empty or null map gives
        // "".
        return builder.length() > 0 ? builder.deleteCharAt(builder.length() - 1).toString() : "";
    }


    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

    }


    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        return this;
    }

    @Override
    public HttpRequestBuilder isShowprogressDia(Activity mActivity, boolean isShowprogressDia, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = mActivity;
        this.msg = msg;
        return this;
    }


    public String addRequestId(String url) {
        if (!TextUtils.isEmpty(url)) {
            long currentTimeMillis = System.currentTimeMillis();
            StringBuilder stringBuilder = new StringBuilder(url);
            // The id is the MD5 of the app key, the current milliseconds and a random int from 0
            // to 65534, so two calls in the same millisecond usually still differ.
            String temp = BaseInfo.gAppKey + currentTimeMillis + new Random().nextInt(65535);
            String requestId = MD5.getMD5String(temp);
            // This is a plain substring test. Any url containing "request_id" anywhere keeps its
            // text unchanged and leaves requestId as separateRequestId set it.
            if (!url.contains("request_id")) {
                // A url that already has a query gets "&", otherwise "?". For example, "/pay"
                // becomes "/pay?request_id=…" and "/pay?a=1" becomes "/pay?a=1&request_id=…".
                if (url.contains("?")) {
                    stringBuilder.append("&request_id=" + requestId);
                } else {
                    stringBuilder.append("?request_id=" + requestId);
                }
                this.requestId = requestId;
            }
            return stringBuilder.toString();
        } else {
            return url;
        }
    }

    public String addTraceId(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder stringBuilder = new StringBuilder(url);
            // Uses the same substring test and separator rule as addRequestId; the trace id is
            // fetched from BaseService on each call.
            if (!url.contains("trace_id")) {
                if (url.contains("?")) {
                    stringBuilder.append("&trace_id=" + BaseService.getTrace_id());
                } else {
                    stringBuilder.append("?trace_id=" + BaseService.getTrace_id());
                }
            }
            return stringBuilder.toString();
        } else {
            return url;
        }
    }

    private void separateRequestId(String url) {
        if (url.contains("request_id")) {
            // Takes the text after the first "request_id=" up to the next "&", so
            // "?request_id=ab12&x=1" gives "ab12". url must be non-null.
            requestId = url.split("request_id=")[1].split("&")[0];
        }
    }
}

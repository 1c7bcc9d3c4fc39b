/*
 * Process-wide singleton that loads report SDK implementations by reflection and fans each event
 * out to all of them in load order. initLogReport must run first because it fills the list. Before
 * that, most dispatchers do nothing, two log an error, and onReportInterval, onReportRightNow and
 * setData read the list without a null check. The class also posts crash and error logs straight
 * to the server over HTTP, and uploads saved crash info when onCreateReport runs.
 */
package com.obmenia.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.BaseData;
import com.obmenia.sdk.model.HttpBaseResult;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.net.http.Callback;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.crash.CrashUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class LogReportUtils {

    public static final String LOGINERRORDATACODE = "1";//登录上报
    public static final String PAYERRORDATACODE = "2";//支付上报
    public static final String CRASHHANDLERCODE = "3";
    private static LogReportUtils defaultInstance;
    /**
     * Null until initLogReport runs. After that it holds each adapter that loaded, in the order of
     * the class-name array. It can be empty if neither class is present.
     */
    private ArrayList<LogReportAdapter> reportSDK = null;

    /**
     * Lazy creation. The second null check, inside the class lock, stops two threads that both
     * passed the first check from each building an instance.
     */
    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Forwards the order to each SDK's onGetOrderReport; does nothing before initialization.
     */
    public void getOrderReport(PayParams info) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onGetOrderReport(info);
            }
        }
    }

    /**
     * Same fan-out as the other dispatchers, but it logs an error when called before
     * initLogReport.
     */
    public void onEventReport(Object o) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onEventReport(o);
            }
        } else {
            Log.e("onEventReport() reportSDK is null");
        }
    }

    public void initLogReport(Context applicationContext) {
        initLogReportSDK(applicationContext);
    }

    /** 通过反射加载可用的上报 SDK */
    private void initLogReportSDK(Context applicationContext) {
        // Each class name is tried on its own. If a class is missing, cannot be instantiated or is
        // not accessible, the stack trace is printed and loading moves to the next name. With only
        // the heartbeat class present, the list ends up with one entry. The list is created only
        // on the first call, so a later call finds it non-null and loads and initializes nothing
        // again.
        LogReportAdapter logSDK = null;
        Class sdkClasses;
        String[] sdks = new String[]{"com.obmenia.logreport.heartbeat.LogReportSDK", "com.obmenia.logreport.sdk.LogReportSDK"};
        if (reportSDK == null) {
            reportSDK = new ArrayList<>();
            for (int i = 0; i < sdks.length; i++) {
                try {
                    sdkClasses = Class.forName(sdks[i]);
                    // newInstance needs an accessible no-argument constructor on the SDK class.
                    logSDK = (LogReportAdapter) sdkClasses.newInstance();
                    Log.i("logReportSDK is " + sdkClasses.getName());
                    // The adapter joins the list before its own initLogReport runs.
                    reportSDK.add(logSDK);
                    logSDK.initLogReport(applicationContext);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the name and varargs array unchanged to every SDK; requires initLogReport to have run
     * first.
     */
    public void onReportInterval(String name, Object... values) {
        for (LogReportAdapter builder : reportSDK) {
            builder.onReportInterval(name, values);
        }
    }

    public void onReportRightNow(String name, Object... values) {
        for (LogReportAdapter builder : reportSDK) {
            builder.onReportRightNow(name, values);
        }
    }

    /**
     * Hands the same map instance to every SDK, so a change one SDK makes is visible to the next.
     */
    public void setData(Map<String, Object> map) {
        for (LogReportAdapter builder : reportSDK) {
            builder.setData(map);
        }
    }

    public void onCreateReport(Context context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onCreateReport(context);
            }
        }
        // The crash upload runs whether or not any SDK loaded. It needs only a non-null value from
        // the metadata lookup for BUER_CHANNELID.
        Object mateObject = CommonUtils.getObjectFromMateData(context, "BUER_CHANNELID");
        if (mateObject != null) {
            final String crashHandlerInfo = CrashUtil.getCrashHandlerInfo(context);
            if (!TextUtils.isEmpty(crashHandlerInfo)) {
                // Type 2 is sent. If the text contains "at", each "\tat " frame prefix is
                // rewritten, for example "\tat com.x.Y" becomes "\t \nat com.x.Y". The saved info
                // is deleted only on success; on error it stays and is sent again on the next
                // onCreateReport.
                CrashUtil.asyncUpErrorToServer(2, crashHandlerInfo.contains("at") ? crashHandlerInfo.replace("\tat ", "\t \nat ") : crashHandlerInfo, new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData mBaseData) {
                        CrashUtil.delCrashHandlerInfo(context);
                    }

                    @Override
                    protected void onError(int flag, String wrongMsg, String url) {

                    }
                });
            }
        }
    }

    public void onLogoutReport() {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onLogoutReport();
            }
        }
    }

    /**
     * Calls the adapter-only resume hook, which is why the list is typed LogReportAdapter rather
     * than LogReportBuild.
     */
    public void onResumeReport(Activity mContext) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onResumeReport(mContext);
            }
        }
    }

    public void onPauseReport(Activity mContext) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onPauseReport(mContext);
            }
        }
    }

    /** 调用注册成功 */
    public void onRegisterSuccReport(Activity mContext, String uname) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                //注册成功调用
                reportSDK.get(i).onRegisterReport(mContext, uname);
            }
        } else {
            Log.e("reportSDK is null");
        }
    }

    /**
     * Status and message pass unchanged to every SDK.
     */
    public void onRegisterErrorReport(int status, String errorMessage) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRegisterErrorReport(status, errorMessage);
            }
        }
    }

    public void onRetainReport(Context context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRetainReport(context);
            }
        }
    }

    public void onLoginReport(LoginReturn lr) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onLoginReport(lr);
            }
        }
    }

    public void onPayReport(PayParams payParams, String orderId, boolean isSuccess) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onPayReport(payParams, orderId, isSuccess);
            }
        }
    }

    /**
     * Routes to onPayEmulatedReport, which does nothing unless an SDK overrides it.
     */
    public void onPayReportEmulate(PayParams payParams, String orderId, boolean isSuccess) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onPayEmulatedReport(payParams, orderId, isSuccess);
            }
        }
    }

    /**
     * Overload taking java.util.Objects; a call with any other argument type binds to the Object
     * version above. Both end in each SDK's onEventReport.
     */
    public void onEventReport(Objects objects) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onEventReport(objects);
            }
        } else {
            Log.e("reportSDK is null");
        }
    }

    public void onNewIntentReport(Intent intent) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onNewIntentReport(intent);
            }
        }
    }

    public void onStopReport(Activity mContext) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onStopReport(mContext);
            }
        }
    }

    public void onDestroyReport(Activity mContext) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onDestroyReport(mContext);
            }
        }
    }

    public void onRestartReport(Activity mContext) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRestartReport(mContext);
            }
        }
    }

    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onConfigurationChangedReport(newConfig);
            }
        }
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onSaveInstanceStateReport(outState);
            }
        }
    }

    /**
     * Bypasses the SDKs and posts straight to the crash URL. The content field joins url, request
     * params and msg with comma-newline separators. error_time is epoch milliseconds as text. The
     * request runs with no callback, so its result is not observed.
     */
    public void onErrReport(int type, String msg, String url, String request) {
        HttpUtils.getInstance().post().url(BaseService.getURL_CRASH())
                .addParams("content", "url: " + url + ",\n params: " + request + ",\n msg: " + msg)
                .addParams("error_time", System.currentTimeMillis() + "")
                .addParams("type", String.valueOf(type))
                .build()
                .execute();
    }

    public void onCallBackErrReport(String url, String doIs, String json) {
        // Errors from URLs containing the log suffix are not posted, so a failing log request
        // cannot trigger another log request.
        if (url.contains(BaseService.LOG_URL_SUFFIX)) {
            return;
        }
        // uname and uid fall back to an empty string when there is no user or the value is empty.
        // A failure is ignored, and a success only writes a log line.
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_ERRORLOG())
                .addParams("url", url)
                .addParams("content", json)
                .addParams("control", doIs)
                .addParams("uname", BeSdk.getInstance().getUser() == null || TextUtils.isEmpty(BeSdk.getInstance().getUser().getUsername()) ? "" : BeSdk.getInstance().getUser().getUsername())
                .addParams("uid", BeSdk.getInstance().getUser() == null || TextUtils.isEmpty(BeSdk.getInstance().getUser().getUserID()) ? "" : BeSdk.getInstance().getUser().getUserID())
                .build()
                .execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
                    @Override
                    protected void onNext(HttpBaseResult t) {
                        Log.e("错误上报成功:\ndo = " + doIs + "\nurl : " + url + "\n返回的json ：" + json);
                    }

                    @Override
                    protected void onError(int code, String message, String url) {
                    }
                });
    }

    public void onExitResult() {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onExitResult();
            }
        }
    }

    public void submitExtendData(Activity mContext, UserExtraData userExtraData) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).submitExtendData(mContext, userExtraData);
            }
        }
    }

    /**
     * Maps to each SDK's retSetUrl.
     */
    public void reSetUrl() {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).retSetUrl();
            }
        }
    }
}

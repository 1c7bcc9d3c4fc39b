/*
 * Connects the host SDK's report callbacks to the Reporter heartbeat library. initLogReport must
 * run first; it initialises Logger and Reporter with the heart endpoint. onCreateReport then
 * supplies the device parameters and oaid, and registers an observer that passes arriving data to
 * a notice dialog. Login and logout toggle a shared isLogin flag, which switches the heartbeat and
 * online state at most once per session. setData tunes the session interval and heartbeat use from
 * a server map, and several other callbacks are left empty.
 */
package com.obmenia.logreport.heartbeat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obmenia.PayParams;
import com.obmenia.logreport.LogReportAdapter;
import com.obmenia.reporter.ReportAssemble;
import com.obmenia.reporter.Reporter;
import com.obmenia.reporter.TaskMaker;
import com.obmenia.reporter.observer.IReportObserver;
import com.obmenia.reporter.util.Logger;
import com.obmenia.reporter.util.UrlConfig;
import com.obmenia.sdk.dialog.AuthenticationNoticeDialog;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.net.status.BaseInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogReportSDK extends LogReportAdapter {

    /**
     * Becomes true after a handled onLoginReport and false after the next handled onLogoutReport.
     * A repeated login or a logout without a login returns early, so onLine and offLine calls
     * alternate.
     */
    private boolean isLogin;

    @Override
    public void initLogReport(Context context) {
        // The context is cast to Application, so callers must pass the application context. An
        // Activity would throw ClassCastException here.
        Logger.init((Application) context);
        Logger.i("Reporter init begin");
        // Turns on debug logging and skips the memory cache. The URL config is built from an empty
        // first argument and the heart path on the log domain, the same config that retSetUrl
        // rebuilds.
        Reporter.init(context, new ReportAssemble.Builder()
                .setDebug(true)
                .skipMemoryCache(true)
                .setUrlConfig(UrlConfig.createUriConfig("", BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart")).build(), new TaskMaker.InitCallback() {
            @Override
            public void onSuccess() {
                Logger.i("Reporter init success");
            }
        });

        Logger.i("Reporter init end");
    }

    @Override
    public void onCreateReport(Context context) {
        Reporter.setGameParam(new GameParam());
        Reporter.setOaid(BaseInfo.gOAId);

        Reporter.addBusObserver(new IReportObserver() {
            @Override
            public void onDataArrived(String result) {
                Log.i("onDataArrived result is " + result);
                // The creation context is cast to Activity when data arrives, so onCreateReport
                // must be given an Activity.
                AuthenticationNoticeDialog.openFCM((Activity) context, result);
            }
        });
    }

    @Override
    public void onLoginReport(LoginReturn lr) {
        Logger.i("onLoginReport");
        if (isLogin) {
            Logger.i(new Exception("has already invoke onLoginReport,can't do it again").toString());
            return;
        }

        isLogin = true;

        // The fcm value is set only when the login info carries that object. Its login value is
        // turned into a string by concatenating it with "".
        if (null != lr.getInfo().getYs_wz_0001()) {
            Reporter.setFcm(lr.getInfo().getYs_wz_0001().getLogin() + "");
        }
        Reporter.setUserUniqueId(lr.getInfo().getUid(), lr.getInfo().getUname());
        // The user identity is set before the heartbeat is enabled and onLine is called.
        Reporter.enableHeartBeat(true);
        Reporter.onLine();
    }

    @Override
    public void onLogoutReport() {
        if (!isLogin) {
            Logger.i(new Exception("has already invoke onLogoutReport,can't do it again").toString());
            return;
        }

        isLogin = false;
        Reporter.offLine();
    }

    @Override
    public void onGetOrderReport(PayParams mPayParams) {
    }

    @Override
    public void onPayReport(PayParams mPayParams, String orderId, boolean isSuccess) {
    }

    @Override
    public void onRegisterReport(Activity mActivity, String uname) {
    }

    @Override
    public void onResumeReport(Activity mActivity) {
    }

    @Override
    public void onRegisterErrorReport(int status, String errorMessage) {
    }

    @Override
    public void retSetUrl() {
        // Rebuilds the same heart URL as initLogReport, using the domain constant's current value.
        Reporter.reSetUrl(UrlConfig.createUriConfig("", BaseService.COMMON_DOMAIN_BDLOGS + "/sdk/heart"));
    }

    @Override
    public void setDataCallback(com.obmenia.logreport.IReportObserver callback) {
    }

    @Override
    public void setDataObeject(Object setObject) {
    }

    @Override
    public void setData(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        // heart_time is in seconds; for example, 30 becomes a 30000 ms session time, while 0 keeps
        // the current one. Both values must be present as Integer objects for the unboxing to
        // work.
        int heartTime = (Integer) data.get("heart_time");
        if (heartTime != 0) {
            TaskMaker.getInstance().getReportAssemble().setSessionTime(TimeUnit.SECONDS.toMillis(heartTime));
        }
        int useheart = (Integer) data.get("use_heart");
        // Any use_heart value other than 0 or 1 leaves the heartbeat setting as it was.
        if (useheart == 1) {
            TaskMaker.getInstance().getReportAssemble().setUseheart(true);
        } else if (useheart == 0) {
            TaskMaker.getInstance().getReportAssemble().setUseheart(false);
        }
    }

    @Override
    public void onReportInterval(String event, Object... keyValues) {
        // Both report methods forward the event and its key-value pairs unchanged; the difference
        // between interval and immediate sending lies inside Reporter.
        Reporter.reportInterval(event, keyValues);
    }

    @Override
    public void onReportRightNow(String event, Object... keyValues) {
        Reporter.reportRightNow(event, keyValues);
    }
}

/*
 * Contract every report SDK fulfils. It has lifecycle hooks, login, register, logout and pay
 * events, key-value data setters and an observer hook. LogReportUtils holds the loaded
 * implementations and forwards each of its calls to the matching method here, one SDK after
 * another. initLogReport is the first method called on each SDK once it is instantiated.
 */
package com.obmenia.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.PayParams;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.model.LoginReturn;

import java.util.Map;

public abstract class LogReportBuild {

    public abstract void onCreateReport(Context context); //游戏启动

    public abstract void onRetainReport(Context context);

    /**
     * Receives the login result object exactly as LogReportUtils.onLoginReport was given it.
     */
    public abstract void onLoginReport(LoginReturn mLoginReturn);

    public abstract void onLogoutReport();//登出

    /**
     * orderId and isSuccess arrive unchanged from LogReportUtils.onPayReport; the emulated variant
     * goes to LogReportAdapter.onPayEmulatedReport instead.
     */
    public abstract void onPayReport(PayParams payParams, String orderId, boolean isSuccess);//支付上报

    public abstract void onEventReport(Object objects);//其他事件报错一次性上报

    protected abstract void onNewIntentReport(Intent intent);//新请求创建

    public abstract void onPauseReport(Activity mContext);//暂停

    /**
     * The protected lifecycle hooks are reachable from LogReportUtils because it sits in the same
     * package.
     */
    protected abstract void onStopReport(Activity mContext); /** 生命周期 */

    protected abstract void onDestroyReport(Activity mContext); /** 生命周期 */

    protected abstract void onRestartReport(Activity mContext); /** 生命周期 */

    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data); /** 生命周期 */

    public abstract void onConfigurationChangedReport(Configuration newConfig);

    /**
     * Invoked for each SDK by LogReportUtils.reSetUrl.
     */
    public abstract void retSetUrl();

    public abstract void onSaveInstanceStateReport(Bundle outState); /** 生命周期 */

    /**
     * Called once per SDK, right after reflection creates it and adds it to the list, with the
     * context passed to LogReportUtils.initLogReport.
     */
    public abstract void initLogReport(Context applicationContext);

    public abstract void setData(Map<String, Object> map);

    public abstract void setDataObeject(Object object);

    /**
     * The name and varargs array are passed through from LogReportUtils without change.
     */
    public abstract void onReportInterval(String data, Object... args);

    public abstract void onReportRightNow(String data, Object... args);

    /**
     * Dispatched by LogReportUtils.onRegisterSuccReport with the registered user name.
     */
    public abstract void onRegisterReport(Activity mContext, String uname);

    public abstract void onRegisterErrorReport(int status, String errorMessage);

    public abstract void onExitResult();

    public abstract void submitExtendData(Activity mContext, UserExtraData userExtraData);

    public abstract void setDataCallback(IReportObserver mObserver);

    /**
     * Receives the order parameters passed to LogReportUtils.getOrderReport.
     */
    public abstract void onGetOrderReport(PayParams info);
}

package com.obmenia.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.PayParams;
import com.obmenia.UserExtraData;

import java.util.Map;

/**
 * Base for report SDKs that gives empty bodies to most LogReportBuild hooks, so a subclass
 * overrides only what it needs. Six hooks stay abstract and every concrete SDK must implement
 * them: onLoginReport, onPayReport, initLogReport, onRegisterReport, onRegisterErrorReport and
 * onGetOrderReport. The class also adds two hooks not in LogReportBuild, onPayEmulatedReport and
 * onResumeReport. LogReportUtils calls both of these, which is why its list holds this type.
 */
public abstract class LogReportAdapter extends LogReportBuild {

    @Override
    public void onCreateReport(Context context) {
    }

    @Override
    public void submitExtendData(Activity activity, UserExtraData userExtraData) {
    }

    @Override
    public void retSetUrl() {

    }

    @Override
    public void onRetainReport(Context context) {
    }

    @Override
    public void onLogoutReport() {

    }

    /**
     * Not declared in LogReportBuild; LogReportUtils.onPayReportEmulate calls it on each loaded
     * SDK, and by default it does nothing.
     */
    public void onPayEmulatedReport(PayParams payParams, String orderId, boolean isSuccess) {

    }

    @Override
    public void onEventReport(Object objects) {

    }

    @Override
    protected void onNewIntentReport(Intent intent) {
    }

    /**
     * Extra lifecycle hook that LogReportUtils.onResumeReport dispatches; an SDK that ignores
     * resume needs no override.
     */
    public void onResumeReport(Activity activity) {
    }

    @Override
    public void onPauseReport(Activity mContext) {
    }

    @Override
    protected void onStopReport(Activity mContext) {

    }

    @Override
    protected void onDestroyReport(Activity mContext) {

    }

    @Override
    protected void onRestartReport(Activity mContext) {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    @Override
    public void onExitResult() {
    }

    @Override
    public void setDataObeject(Object object) {

    }

    @Override
    public void setData(Map<String, Object> map) {

    }

    /**
     * Default discards the observer, so an SDK that delivers data back must override this and keep
     * the reference itself.
     */
    @Override
    public void setDataCallback(IReportObserver mObserver) {

    }

    @Override
    public void onReportInterval(String data, Object... args) {
    }

    @Override
    public void onReportRightNow(String data, Object... args) {
    }
}

/*
 * Base response handler. onAfter parses the raw JSON into the generic type, treats ret == 1 as
 * success, and routes everything else, including parse failures, through the error hooks.
 * Subclasses must supply onNext and onError; onErrorData and onErrorJavaBean are optional no-op
 * hooks.
 */
package com.obmenia.sdk.net.http;

import android.text.TextUtils;

import com.obmenia.logreport.LogReportUtils;
import com.obmenia.sdk.model.BaseData;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.JsonUtils;
import com.obmenia.sdk.widget.LoadingDialog;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData> {

    protected Type mType;


    public Type getmType() {

        return mType;
    }

    public Callback(Type mType) {
        this.mType = mType;
    }

    public void onAfter(String response, String url, HttpRequest request) {
        // The loading dialog is closed before parsing, so it closes on success and on every
        // failure path alike.
        LoadingDialog.cancelDialogForLoading();
        try {
            T t = JsonUtils.fromJson(response, mType);
            if ((t.getRet()==1)) {
                //sessionid不为空时更新本地的phpsessid
                if (!TextUtils.isEmpty(t.getSessionid())) {
                    // The session id is kept in shared static state, and the builders copy it into
                    // the phpsessid parameter of later requests.
                    BaseInfo.tempPhpsessid = t.getSessionid();
                }
                onNext(t);
            } else {
                //错误反馈吐司
                onError(t.getRet(), t.getMsg(),"");
                onErrorData(t.getRet(), t.getMsg(), url, request.mParameters);
                onErrorJavaBean(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures and exceptions thrown from onNext land here as code 10000, with the
            // "do" value as a prefix when it is set. For example, do=login gives "请求数据失败:login:"
            // followed by the exception text. onErrorJavaBean is skipped because nothing was
            // parsed.
            String doFunction = request.params.get("do");
            //上报错误
            LogReportUtils.getDefault().onCallBackErrReport(url, request.params.get("do"), "url: " + url + "," + "\nmsg: " + e.getMessage() + ", \njson: " + response + "," + "\nparameters" + request.mParameters);
            //错误反馈吐司
            onError(10000, "请求数据失败:" + (doFunction == null ? "" : doFunction + ":") + e.getMessage() ,"");
            onErrorData(10000, "请求数据失败:" + (doFunction == null ? "" : doFunction + ":") + e.getMessage(), url, request.mParameters);

        }
    }

    protected void onErrorJavaBean(T t) {

    }

    protected abstract void onNext(T t);

    public void inProgress(float progress) {


    }

    public void onFailure(int msgCode, String msg, String requestId) {
        onError(msgCode, msg, requestId);
    }

    protected abstract void onError(int msgCode, String msg, String requestId);


    public void onErrorData(int errorType, String msg, String url, String parameters) {
    }

    public void onAfter(String response) {

    }
}

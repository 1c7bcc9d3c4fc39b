/*
 * Singleton entry the game calls for init, login, pay, logout, exit and Activity lifecycle
 * forwarding, with results returned through the SDKCallBack saved by initSDK. Most calls hand work
 * to BeSdk, ControlCenter, LoginControl or UserPlugin and mirror the step to LogReportUtils for
 * reporting. The constructor installs a BeSdk listener that forwards login results and ends the
 * session on code 8, and subscribes to EventBus for pay results. pay keeps the params and created
 * order so the later PayResultEvent can be reported against them, and callbacks to the game are
 * skipped while no SDKCallBack has been saved.
 */
package com.obmenia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.SDKListener;
import com.obmenia.UserExtraData;
import com.obmenia.demo.eventbus.PayResultEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.plugin.UserPlugin;
import com.obmenia.sdk.dialog.AuthenticationDialog;
import com.obmenia.sdk.dialog.BindingPhoneDialog;
import com.obmenia.sdk.dialog.LoginDialog_tencent;
import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.PayOrderResult;
import com.obmenia.sdk.model.SDKUser;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.SPUtils;
import com.u2020.sdk.permissions.Permission;
import com.u2020.sdk.permissions.Permissions;
import com.u2020.sdk.permissions.PermissionsObserver;

/**
 * 游戏调用SDK的入口。结果通过 initSDK 传入的 SDKCallBack 返回给游戏。
 */
public class BeApi {
    /**
     * Made by the first getInstance call; the constructor registers listeners, so one instance
     * serves the whole process.
     */
    private static BeApi instance;
    /**
     * Null until initSDK; the listener, endSession, the pay result and exit all check it before
     * calling the game.
     */
    private SDKCallBack callBack;
    /**
     * Written together in pay's success callback and read by onEventMainThread; each new order
     * replaces the last pair.
     */
    private PayParams payParams;
    private PayOrderResult payOrder;

    private BeApi() {
        BeSdk.getInstance().setSDKListener(new SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                Log.i("onResult " + code + " " + msg);
                // 8: 账号中心注销成功
                if (code == 8) {
                    endSession();
                }
            }

            @Override
            public void onAuthResult(SDKUser user, boolean isCallBackToCp) {
                // Only results flagged for the game reach onLoginResult; others stay inside the
                // SDK.
                if (isCallBackToCp && callBack != null) {
                    callBack.onLoginResult(user);
                }
            }
        });
        // Subscribes so onEventMainThread receives each PayResultEvent.
        EventBus.getDefault().register(this);
    }

    public static BeApi getInstance() {
        if (instance == null) {
            instance = new BeApi();
        }
        return instance;
    }

    public void setScreenOrientation(int orientation) {
        ControlCenter.getInstance().setScreenOrientation(orientation);
    }

    public void initSDK(Activity activity, Bundle bundle, SDKCallBack callBack) {
        // Saved before the steps below so any listener result they trigger can reach the game.
        this.callBack = callBack;
        BeSdk.getInstance().setContext(activity);
        ControlCenter.getInstance().initPlatform(activity);
        // Init does not wait for the user's answers: the observer only logs them and onInitResult
        // follows right away.
        new Permissions(activity).ensureEach(new PermissionsObserver() {
            @Override
            public void onNext(Permission permission) {
                Log.i(permission.toString());
            }

            @Override
            public void onComplete(String notGranted) {
                Log.i("permissions not granted: " + notGranted);
            }

            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        }, Constants.PERMISSIONS);
        BeSdk.getInstance().initThird(activity);
        LogReportUtils.getDefault().onCreateReport(activity);
        // 1 is sent on every run that gets this far; no step above reports failure through this
        // callback.
        callBack.onInitResult(1);
    }

    public void login(Activity activity) {
        // A meta-data flag chooses the path: the LoginDialog_tencent dialog, or LoginControl with
        // the channel id.
        if (CommonUtils.getBooleanFromMateData(activity, Constants.buer_ISTENCNET)) {
            // Tag lookup keeps repeated login calls from stacking a second dialog.
            if (activity.getFragmentManager().findFragmentByTag("logindialog") == null) {
                new LoginDialog_tencent().show(activity.getFragmentManager(), "logindialog");
            }
        } else {
            LoginControl.getInstance().login(activity, BaseInfo.gChannelId);
        }
    }

    public void accountCenter(Activity activity) {
        // Without a logged-in user only an error is logged and the game gets no callback.
        if (BeSdk.getInstance().getUser() == null) {
            Log.e("accountCenter: not logged in");
            return;
        }
        FloatView.getInstance().showUserCenter(activity);
    }

    public void logout(Activity activity) {
        // Same teardown as the listener's code 8, so game logout and account-centre logout end
        // alike.
        endSession();
    }

    // 关闭悬浮窗、心跳下线、清除用户、关闭自动登录，并通知游戏
    private void endSession() {
        FloatView.getInstance().onDestroyFloatView();
        LogReportUtils.getDefault().onLogoutReport();
        BeSdk.getInstance().clearUser();
        SPUtils.put(BeSdk.getInstance().getApplication(), "isautologin", false);
        if (callBack != null) {
            // Logout always reports 1 to the game.
            callBack.onLogoutResult(1);
        }
    }

    public void pay(final Activity activity, final PayParams params) {
        SDKUser user = BeSdk.getInstance().getUser();
        // No user means no order request and no callback.
        if (user == null) {
            Log.e("pay: not logged in");
            return;
        }
        // Asks the server to create an order for the user with every PayParams field; price goes
        // as its String.valueOf text.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("create_order")
                .addParams("uname", user.getUsername())
                .addParams("price", String.valueOf(params.getPrice()))
                .addParams("product_id", params.getProductId())
                .addParams("product_name", params.getProductName())
                .addParams("cp_order", params.getOrderID())
                .addParams("server_id", params.getServerId())
                .addParams("role_id", params.getRoleId())
                .addParams("extension", params.getExtension())
                .isShowprogressDia(activity, true, "正在创建订单")
                .build()
                .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                    @Override
                    protected void onNext(PayOrderResult result) {
                        // Saved before ControlCenter.pay starts payment, so the PayResultEvent
                        // handler can find them.
                        payParams = params;
                        payOrder = result;
                        LogReportUtils.getDefault().getOrderReport(params);
                        ControlCenter.getInstance().pay(activity, params, result);
                    }
                });
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public PayOrderResult getPayOrder() {
        return payOrder;
    }

    // PayControl 发出的支付结果
    public void onEventMainThread(PayResultEvent event) {
        // Success is reported only for event code 10; the order id is read from the order saved in
        // pay, so a pay must have created an order first.
        LogReportUtils.getDefault().onPayReport(payParams, payOrder.getInfo().getOrder_id(), event.getCode() == 10);
        if (callBack != null) {
            // The raw event code goes to the game unchanged.
            callBack.onPayResult(event.getCode());
        }
    }

    public void submitExtendData(Activity activity, UserExtraData data) {
        // The channel plugin gets the data first, then the reporter.
        UserPlugin.getInstance().submitExtraData(data);
        LogReportUtils.getDefault().submitExtendData(activity, data);
    }

    public void exit(Activity activity) {
        // Plugin exit runs only where the plugin declares "exit"; reporting and onExitResult(true)
        // follow either way.
        if (UserPlugin.getInstance().isSupport("exit")) {
            UserPlugin.getInstance().exit();
        }
        LogReportUtils.getDefault().onExitResult();
        if (callBack != null) {
            callBack.onExitResult(true);
        }
    }

    public String getChannel() {
        return BaseInfo.gChannelId;
    }

    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        ControlCenter.getInstance().bindPhone(activity, listener);
    }

    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        ControlCenter.getInstance().authentication(activity, listener);
    }

    /**
     * Lifecycle hooks forward to BeSdk first, then to the reporter; onStart, onActivityResult and
     * onWindowFocusChanged are not reported.
     */
    public void onStart(Activity activity) {
        BeSdk.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        BeSdk.getInstance().onPause(activity);
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    public void onResume(Activity activity) {
        BeSdk.getInstance().onResume(activity);
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    public void onNewIntent(Intent intent) {
        BeSdk.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onStop(Activity activity) {
        BeSdk.getInstance().onStop(activity);
        LogReportUtils.getDefault().onStopReport(activity);
    }

    public void onDestroy(Activity activity) {
        BeSdk.getInstance().onDestroy(activity);
        LogReportUtils.getDefault().onDestroyReport(activity);
    }

    public void onRestart(Activity activity) {
        BeSdk.getInstance().onRestart(activity);
        LogReportUtils.getDefault().onRestartReport(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        BeSdk.getInstance().onConfigurationChanged(newConfig);
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        BeSdk.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        BeSdk.getInstance().onWindowFocusChanged(hasFocus);
    }
}

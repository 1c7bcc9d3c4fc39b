/*
 * Singleton hub that stores SDK configuration, the logged-in user and registered listeners, and
 * forwards host app events to them. The host Application calls onAppAttachBaseContext and then
 * onAppCreate to load parameters, metadata, crash handling and log reporting. Activities forward
 * their lifecycle calls, which fan out in registration order to each registered
 * MainActivityCallback or LauncherActivityCallback. Login results arrive either through
 * loginResult, which builds an SDKUser from a LoginReturn, or through the extLogin request in
 * onLoginResult; both store the user and notify the SDKListeners. Errors from that request can be
 * shown in a modal dialog whose title hides a gesture that resets local ids.
 */
package com.obmenia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.obmenia.logreport.LogReportUtils;
import com.obmenia.plugin.PayPlugin;
import com.obmenia.plugin.UserPlugin;
import com.obmenia.sdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.obmenia.sdk.dialog.CommomDialog;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.ExtLoginResult;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.model.SDKUser;
import com.obmenia.sdk.net.http.Callback;
import com.obmenia.sdk.utils.ClassInvokeUtils;
import com.obmenia.sdk.utils.Constants;
import com.obmenia.sdk.utils.ContextHolder;
import com.obmenia.sdk.utils.FileManagerUtils;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.crash.CrashHandler;
import com.obmenia.sdk.widget.LoadingDialog;
import com.bun.miitmdid.core.JLibrary;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class BeSdk {
    /**
     * Created lazily by getInstance, with no synchronization around the null check.
     */
    private static BeSdk instance;
    public Application application;
    /**
     * Parameters loaded from the base context in onAppAttachBaseContext; null until that call.
     */
    private SDKParams developInfo;
    /**
     * Metadata bundle from PluginFactory, also set in onAppAttachBaseContext.
     */
    private Bundle metaData;
    /**
     * Current logged-in user; replaced on each successful login and reset to null by clearUser.
     */
    private SDKUser user = null;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private Handler mainThreadHandler;
    /**
     * Kept in registration order, with duplicates and nulls dropped by setSDKListener.
     */
    private List<SDKListener> listeners;
    private List<MainActivityCallback> activityCallbacks;
    private List<LauncherActivityCallback> launcherActivityCallbacks;
    /**
     * Activity set through the deprecated setContext; showMsg uses it for toasts and the fragment
     * manager, and loginResult passes it to retention reporting.
     */
    private Activity context;
    private onThirdSDKAuthResultListener onAuthResult;
    /**
     * Counts extLogin responses that reached onNext; it is only used to log repeat authorizations.
     */
    private int authTime = 0;
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    /**
     * Static cache; it stays null if loading the font asset fails, so the next call tries again.
     */
    private static Typeface typeFace;

    private BeSdk() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        launcherActivityCallbacks = new ArrayList<>(1);
    }

    public static BeSdk getInstance() {
        if (instance == null) {
            instance = new BeSdk();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    /**
     * Loads the font asset named by Constants.FONT_STYLE from the application's assets on first
     * use; an exception is logged and null is returned.
     */
    public Typeface getTypeFace() {
        if (typeFace == null) {
            try {
                typeFace = Typeface.createFromAsset(BeSdk.getInstance().getApplication().getAssets(), Constants.FONT_STYLE);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
        return typeFace;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * A listener already in the list is ignored, then null is ignored, so each listener is
     * notified once per event.
     */
    public void setSDKListener(SDKListener listener) {
        if (listeners.contains(listener)) {
            return;
        }

        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Same rules as setSDKListener: duplicates and null are dropped.
     */
    public void setActivityCallback(MainActivityCallback callback) {
        if (activityCallbacks.contains(callback)) {
            return;
        }
        if (callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * Same rules as setSDKListener, but for the launcher callback list.
     */
    public void setLauncherActivityCallbacks(LauncherActivityCallback callback) {
        if (launcherActivityCallbacks.contains(callback)) {
            return;
        }
        if (callback != null) {
            launcherActivityCallbacks.add(callback);
        }
    }

    /**
     * Falls back to the context stored by ContextHolder when onAppCreate has not set the field
     * yet; the cast requires that context to be an Application.
     */
    public Application getApplication() {
        if (application == null) {
            application = (Application) ContextHolder.getContext();
        }
        return application;
    }

    public SDKUser getUser() {
        return user;
    }

    public void clearUser() {
        user = null;
    }

    //Application的onCreate方法中需调用
    public void onAppCreate(Application application) {
        // Stored first, so getApplication returns it without going through ContextHolder.
        this.application = application;
        ContextHolder.init(application);
        CrashHandler.getInstance().init(application);
        // A failure in JLibrary.InitEntry is printed and swallowed, so log reporting setup still
        // runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//系统为10以上才进行sdk初始化
                JLibrary.InitEntry(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().initLogReport(application);

    }

    /**
     * Android calls attachBaseContext before onCreate, so developInfo and metaData are ready
     * before onAppCreate and any onCreate code that queries them.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        metaData = PluginFactory.getInstance().getMetaData(base);
        ClassInvokeUtils.closeAndroidPDialog();
        Log.init(application);
    }

    @Deprecated
    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Initializes the user plugin with the activity, then the pay plugin; if the user plugin
     * throws, the pay plugin is skipped and the exception is only printed.
     */
    public void initThird(Activity context) {
        try {
            UserPlugin.getInstance().init(context);
            PayPlugin.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void runOnMainThread(Activity context, Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
            return;
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
            return;
        }
        if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    @Deprecated
    public Activity getActivity() {
        return context;
    }

    /**
     * Forwards the code and message to every registered SDKListener in registration order.
     */
    public void onResult(int code, String desc) {
        for (SDKListener listener : listeners) {
            listener.onResult(code, desc);
        }
    }

    /**
     * Copies uid, name, fcm and bind-phone state from data.getInfo() and uses the session id as
     * both token and session id; data and its info must be non-null.
     */
    public void loginResult(LoginReturn data) {
        SDKUser sdkUser = new SDKUser();
        sdkUser.setUserID(data.getInfo().getUid());
        sdkUser.setUsername(data.getInfo().getUname());
        sdkUser.setFcm(data.getInfo().getFcm());
        sdkUser.setBindPhone(data.getInfo().getBindPhone());
        sdkUser.setToken(data.getSessionid());
        sdkUser.setSessionid(data.getSessionid());
        // Stored before reporting and notification, so listeners already see the new user through
        // getUser().
        user = sdkUser;
        // 登陆成功，登录日志上报、日留存上报
        LogReportUtils.getDefault().onLoginReport(data);
        // Uses the activity from setContext, which is null if setContext was never called.
        LogReportUtils.getDefault().onRetainReport(context);
        for (SDKListener listener : listeners) {
            // Always passes true for isCallBackToCp.
            listener.onAuthResult(sdkUser, true);
        }
    }

    @Deprecated
    public void onLoginResult(String token, boolean isCallBackToCp) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("extLogin")
                .addParams("extension", token)
                .isShowprogressDia(getActivity(), isCallBackToCp, getActivity().getString(RUtils.addRInfo("string", "buer_serverentering"))).build().execute(new Callback<ExtLoginResult>(ExtLoginResult.class) {
            @Override
            protected void onNext(final ExtLoginResult extLoginBean) {
                // The loading dialog is dismissed first on both the success and error paths.
                LoadingDialog.cancelDialogForLoading();
                if (authTime >= 1) {
                    Log.i("test auth");
                }
                authTime++;
                // A response without info counts as failure: only the third-party listener hears
                // of it, with a fixed message and a null result, and no SDKListener is called.
                if (extLoginBean.getInfo() != null) {
                    // Stores the server's user object directly, unlike loginResult, which builds a
                    // new SDKUser.
                    user = extLoginBean.getInfo();
                    if (onAuthResult != null) {
                        // The third-party listener gets the raw response before any SDKListener is
                        // notified.
                        onAuthResult.onAuthResult(true, extLoginBean.getRet(), extLoginBean.getMsg(), extLoginBean);
                    } else {
                        Log.i("onAuthResult listener is null");
                    }
                    for (SDKListener listener : listeners) {
                        Log.i("onAuthResult now");
                        // Passes the caller's isCallBackToCp flag through unchanged.
                        listener.onAuthResult(extLoginBean.getInfo(), isCallBackToCp);
                    }
                } else {
                    Log.e("extLoginBean.getInfo is null");
                    if (onAuthResult != null) {
                        onAuthResult.onAuthResult(false, extLoginBean.getRet(), "接口请求错误,extLoginBean.getInfo() is null", null);
                    } else {
                        Log.e("接口请求错误,onAuthResult listener is null");
                    }
                }
            }

            @Override
            public void onErrorData(int errorCode, String errorMsg, String requestId, String data) {
            }

            @Override
            protected void onError(int ret, String msg, String requestId) {
                LoadingDialog.cancelDialogForLoading();
                Log.e("接口请求错误onError：" + msg);
                if (onAuthResult != null) {
                    onAuthResult.onAuthResult(false, ret, msg, null);
                } else {
                    if (!TextUtils.isEmpty(requestId)) {
                        msg = msg + "\nrequestId : " + requestId;
                    }
                    if (BeSdk.getInstance().application != null) {
                        Toast.makeText(BeSdk.getInstance().application, msg, Toast.LENGTH_LONG).show();
                    }
                    showMsg(ret, msg);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable single-button dialog with ret appended to the content; it needs the
     * activity from setContext for its fragment manager and toasts.
     */
    public void showMsg(final int ret, String content) {

        CommomDialog.getDefault().setTitle("数据错误").setContent(content + "\nret : " + ret).setShowOneBtn(true)
                .setDiaCancelable(false).setClickTitleListern(new View.OnClickListener() {
                            // Time of the last counted click, or 0 when no sequence is running; n
                            // counts clicks in the current sequence.
                            public long startClickTime = 0;
                            int n = 0;
                    @Override
                    public void onClick(View view) {
                        // 连续快速点击标题：第4次提示，第6次删除本地广告位和渠道位
                        long endClicktime = System.currentTimeMillis();
                        if (startClickTime <= 0) {
                            startClickTime = System.currentTimeMillis();
                            n++;
                        } else if (endClicktime - startClickTime < 600) {
                            startClickTime = System.currentTimeMillis();
                            n++;
                            Log.e("aaaaa", "" + n);
                            // Tested before the n == 4 warning; counts other than 4 and 6 only
                            // log.
                            if (n == 6) {
                                FileManagerUtils.delLocalAgentId(context);
                                FileManagerUtils.delLocalSiteId(context);
                                Toast.makeText(context, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                CommomDialog.getDefault().dismiss();
                            } else if (n == 4) {
                                Toast.makeText(context, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            startClickTime = 0;
                            n = 0;
                        }


                    }
                }).show(context.getFragmentManager(), "onAuthResult");

    }

    /**
     * These forwarders walk activityCallbacks in registration order; the list is created in the
     * constructor and never reassigned, so the null check always passes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }



    /**
     * Instantiates com.obmenia.third.TLauncherActivity by reflection through its Activity
     * constructor; if the class is absent or construction throws, the error is printed and the
     * method returns.
     */
    public void onLauncherCreate(Activity activity) {
        try {
            Class clazz = Class.forName("com.obmenia.third.TLauncherActivity");
            Constructor constructor = clazz.getDeclaredConstructor(Activity.class);
            constructor.newInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onCreate(activity, savedInstanceState);
            }
        }
    }

    public void onStart(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onStart(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onPause(activity);
            }
        }
    }

    /**
     * Launcher events go to launcherActivityCallbacks, which are kept apart from the main-activity
     * list.
     */
    public void onLauncherResume(Activity activity) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback callback : launcherActivityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onLauncherNewIntent(Intent intent) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback callback : launcherActivityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onStop(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onDestroy(activity);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onRestart(activity);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (MainActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * Only one adapter is kept; a later call replaces it, and null turns extraChanged into a
     * no-op.
     */
    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBackAdapter) {
        this.extraChangedCallBackAdapter = extraChangedCallBackAdapter;
    }

    /**
     * Does nothing when no adapter is set.
     */
    public void extraChanged(int ret, String msg, Bundle data) {
        if (extraChangedCallBackAdapter != null) {
            extraChangedCallBackAdapter.onExtraChanged(ret, msg, data);
        }
    }

    /**
     * A single slot; when set, onLoginResult errors go only to this listener and show no toast or
     * dialog.
     */
    public void setOnAuthResultListener(onThirdSDKAuthResultListener onAuthResult) {
        this.onAuthResult = onAuthResult;
    }

    /**
     * Receives the success flag, the server ret code, a message and the raw response, which is
     * null on failure.
     */
    public interface onThirdSDKAuthResultListener {
        void onAuthResult(boolean success, int ret, String msg, ExtLoginResult extLoginBean);
    }
}

/*
 * Drives account login: it chooses between stored-credential auto-login and the manual login
 * dialog, sends the login requests, handles third-party token login and finishes each successful
 * login. login is the entry point. When the saved flag and credentials line up, it shows
 * SwiAccountLoadingPop, whose timeout callback sends the login and whose switch callback clears
 * the flag and calls login again. Password logins that succeed end in startFloatViewService, which
 * passes the result to BeSdk, saves credentials, closes dialogs and starts the floating view. The
 * tag "logindialog" links showLoginDialog to the dismissal there, and BaseInfo.gSessionObj holds
 * the session that ControlCenter also reads.
 */
package com.obmenia.sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obmenia.BeSdk;
import com.obmenia.OauthResp;
import com.obmenia.connect.ConnectSDK;
import com.obmenia.demo.eventbus.LoginEvent;
import com.obmenia.demo.eventbus.event.EventBus;
import com.obmenia.sdk.dialog.BaseDialogFragment;
import com.obmenia.sdk.dialog.LoginDialog;
import com.obmenia.sdk.dialog.RegisterQuickDialog;
import com.obmenia.sdk.dialog.callback.SwiAccountCallBack;
import com.obmenia.sdk.floatView.FloatView;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.model.ThirdLogin;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.net.utilss.MD5;
import com.obmenia.sdk.popwindows.SwiAccountLoadingPop;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.HttpUtils;
import com.obmenia.sdk.utils.LoginInfoUtils;
import com.obmenia.sdk.utils.RUtils;
import com.obmenia.sdk.utils.SPUtils;
import com.obmenia.sdk.utils.ToastUtils;
import com.obmenia.sdk.widget.LoadingDialog;

public class LoginControl {
    /**
     * These three are refreshed from the activity on every startFloatViewService call.
     */
    private String mAgentId;
    private String mSiteId;
    private String mDeviceId;
    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static LoginControl mLoginControl;

    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    private LoginControl() {

    }

    /**
     * Finishes a successful login. The loading dialog and any dialog under the "logindialog" tag
     * are closed before the floating view starts. isSavePsd only affects the SD-card record
     * written in official builds.
     */
    public void startFloatViewService(final Activity activity, LoginReturn results, final String psd, boolean isSavePsd, String channelId, boolean isFast) {
        BeSdk.getInstance().loginResult(results);
        mAgentId = CommonUtils.getAgentId(activity);
        mSiteId = CommonUtils.getSiteId(activity);
        mDeviceId = CommonUtils.getDeviceParams(activity);
        LoadingDialog.cancelDialogForLoading();
        BaseDialogFragment loginDialog = (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("logindialog");
        if (loginDialog != null) {
            loginDialog.dismissAllowingStateLoss();
        }
        // LoginEvent(1) is posted before credentials are handled. The block below saves the
        // account, the password and the isautologin flag only when both the returned user name and
        // the password are non-empty, and login checks these keys on the next start.
        EventBus.getDefault().post(new LoginEvent(1));
        //登录的时候写入帐号密码
        if (!TextUtils.isEmpty(results.getInfo().getUname()) && !TextUtils.isEmpty(psd)) {
            Log.e("no write ac");
            SPUtils.put(activity, "buer_account", results.getInfo().getUname());
            SPUtils.put(activity, "buer_password", psd);
            SPUtils.put(activity, "isautologin", true);
            //仅正式包写入
            if (ConnectSDK.isOfficial()) {
                LoginInfoUtils.addLoginInfoToSDCard(activity, results.getInfo().getUname(), psd, isSavePsd);
            }
        }
        FloatView.getInstance().startFloatView(activity);
        //            Toast 自定义布局
        View layout = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "buer_dialog_swiaccountloading"), null);
        // The layout and view ids are resolved by name through RUtils. The toast sits at the top
        // edge with no offset and greets the returned user name.
        TextView textView = (TextView) layout.findViewById(RUtils.addRInfo("id", "buer_tv_loading_text"));
        textView.setText("亲爱的" + results.getInfo().getUname() + "," + "欢迎回来");
        Toast loadingtoast = new Toast(activity);
        loadingtoast.setGravity(Gravity.TOP, 0, 0);
        loadingtoast.setView(layout);
        loadingtoast.show();
        // Runs only when the result carries this nested object; its login value is written to the
        // log.
        if (results.getInfo().getYs_wz_0001() != null) {
            Log.e("results.getYs_wz_0001().getLogin() : " + results.getInfo().getYs_wz_0001().getLogin());
            results.getInfo().getYs_wz_0001().getLogin();
        }
    }

    /**
     * Logs in with a name, password and session id. type is 2 for a 32-character password and 1
     * otherwise, so "abc123" sends 1. A reply with info is stored in BaseInfo.gSessionObj. Only
     * when replay is true does it open RegisterQuickDialog and finish through
     * startFloatViewService, using the activity saved by initPlatform and the savepsd preference,
     * which defaults to true. A reply without info shows a failure toast, and an error reply
     * closes the loading dialog.
     */
    public void startAutoLogin(final Context context, final String name, final String password, final boolean replay, final String channelId, final String phpsessid) {
        try {
            int type = password.length() == 32 ? 2 : 1;
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", name)
                    .addParams("pwd", password)
                    .addParams("phpsessid", phpsessid)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            if (results.getInfo() != null) {
                                BaseInfo.gSessionObj = results;
                                if (replay) {
                                    RegisterQuickDialog.startDialog((Activity) (BaseInfo.gContext), results.getInfo().getUname(), password);
                                    startFloatViewService((Activity) (BaseInfo.gContext), results, password, (Boolean) SPUtils.get(BaseInfo.gContext, "savepsd", true), channelId, false);
                                }
                            } else {
                                ToastUtils.toastShow(context, "登录失败");
                            }
                        }

                        @Override
                        protected void onErrorJavaBean(LoginReturn results) {

                        }

                        @Override
                        protected void onErrorAfterToast(int code, String msg, String requestId) {
                            LoadingDialog.cancelDialogForLoading();
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions raised while building or sending the request, such as a null
            // password failing the length check; no callback runs in that case.
            e.printStackTrace();
        }
    }

    /**
     * Tears down the floating view before anything else, even when the activity is null or
     * finishing and the method returns early.
     */
    public void login(final Activity activity, final String channelId) {
        FloatView.getInstance().onDestroyFloatView();
        if (activity == null || activity.isFinishing()) {
            Log.i("activity is null or isFinishing");
            return;
        }
        // Auto-login needs four things: the isautologin flag, a non-empty stored account, a
        // non-empty stored password, and that account found in the SD-card record. If any one
        // fails, the login dialog is shown.
        if ((boolean) SPUtils.get(activity, "isautologin", false) && !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "buer_account")) && !TextUtils.isEmpty(RUtils.getStringKeyForValue(activity, "buer_password")) && LoginInfoUtils.isHaveAccountFormSDCard(RUtils.getStringKeyForValue(activity, "buer_account"))) {
            //自动登录
            initAutoLogin(activity, channelId);
        } else {
            //手动登录
            FragmentManager manager = activity.getFragmentManager();
            // An existing dialog under the tag is reused rather than creating a second one, and
            // showLoginDialog skips it if it is already added.
            BaseDialogFragment loginDialog = (BaseDialogFragment) manager.findFragmentByTag("logindialog");
            if (loginDialog == null) {
                loginDialog = new LoginDialog();
            }
            showLoginDialog(manager, loginDialog);
        }
    }

    /**
     * Shows the auto-login popup, which ignores touches outside it, and handles its two callbacks.
     */
    private void initAutoLogin(final Activity activity, final String channelId) {
        SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                String name = RUtils.getStringKeyForValue(activity, "buer_account");
                String psd = RUtils.getStringKeyForValue(activity, "buer_password");
                // Uses the same type rule as startAutoLogin, but no phpsessid is sent on this
                // path.
                int type = psd.length() == 32 ? 2 : 1;
                HttpUtils.getInstance().postBASE_URL()
                        .addDo("login")
                        .addParams("uname", name)
                        .addParams("pwd", psd)
                        .addParams("type", type + "")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn results) {
                                if (results.getInfo() != null) {
                                    BaseInfo.gSessionObj = results;
                                    // Logins from saved credentials pass true for both isSavePsd
                                    // and isFast.
                                    startFloatViewService(activity, results, psd, true, channelId, true);

                                } else {
                                    ToastUtils.toastShow(activity, "登录失败");
                                }
                            }

                            @Override
                            protected void onErrorJavaBean(LoginReturn results) {

                            }

                            @Override
                            protected void onErrorAfterToast(int code, String msg, String requestId) {
                                LoadingDialog.cancelDialogForLoading();
                            }
                        });
            }

            @Override
            public void swiAccount() {
                FloatView.getInstance().onDestroyFloatView(); //销毁悬浮窗
                // Clearing isautologin before calling login makes that call take the manual
                // branch, so it cannot loop back into this popup.
                SPUtils.put(activity, "isautologin", false);
                // When the buer_ISTENCENT meta-data flag is true, no login dialog is opened here.
                if (!CommonUtils.getBooleanFromMateData(activity, "buer_ISTENCENT")) {//手动登录
                    login(activity, channelId);
                }
            }
        });
        swiAccountLoadingPop.setOutsideTouchable(false);
        swiAccountLoadingPop.showPop();

    }

    /**
     * Adds the dialog only when it is not already added, visible or being removed, which avoids
     * adding the same fragment twice. On API 24 and above the commit runs at once; older versions
     * commit and then flush pending transactions, so either way the dialog is attached before the
     * method returns. The state-loss variants keep the commit from throwing after the activity has
     * saved its state.
     */
    private void showLoginDialog(FragmentManager manager, BaseDialogFragment loginDialog) {
        if (loginDialog != null && !loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.beginTransaction().add(loginDialog, "logindialog").commitNowAllowingStateLoss();
            } else {
                manager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                manager.executePendingTransactions();
            }
        }
    }

    /**
     * Logs in with a third-party open id. The sign is MD5 of (MD5 of openId plus loginType) plus
     * the salt. loginType is the first label when the response type is 258 and the second label
     * otherwise, so for openId "abc" and type 258 the inner hash covers "abc" followed by the
     * first label. A successful reply becomes the shared session and is passed to BeSdk. No
     * credentials are saved and no floating view starts on this path.
     */
    public void ThirdLogin(final Context context, OauthResp resp) {
        String openId = resp.getOpenId();
        String loginType = resp.getLoginType() == 258 ? "qq" : "wechat";
        StringBuilder md5 = new StringBuilder(openId).append(loginType);
        md5 = new StringBuilder(MD5.getMD5String(md5.toString())).append("YOUR_LOGIN_SIGN_SALT");
        String sign = MD5.getMD5String(md5.toString());

        HttpUtils.getInstance().postTHIRD_LOGIN_URL()
                .addParams("openId", openId)
                .addParams("loginType", loginType)
                .addParams("loginSign", sign)
                .build()
                .execute(new CallBackAdapter<ThirdLogin>(ThirdLogin.class) {
                    @Override
                    protected void onNext(ThirdLogin results) {
                        BaseInfo.gSessionObj = results;
                        BeSdk.getInstance().loginResult(results);
                    }
                });
    }
}

/*
 * Serves as the process-wide entry point for session queries, payment launch, platform setup,
 * screen orientation, login delegation and the phone-binding and identity-notice dialogs. Most
 * methods read or write static fields of BaseInfo, so initPlatform has to run before pay, which
 * sends BaseInfo.gChannelId, and before the login callbacks that cast BaseInfo.gContext back to an
 * Activity. Login work is handed to the LoginControl singleton. pay lets the server's reply choose
 * between the in-SDK PayDialog and PayPlugin.
 */
package com.obmenia.sdk;

import android.app.Activity;
import android.content.Context;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.connect.ConnectSDK;
import com.obmenia.logreport.LogReportUtils;
import com.obmenia.plugin.PayPlugin;
import com.obmenia.sdk.dialog.AuthenticationDialog;
import com.obmenia.sdk.dialog.AuthenticationNoticeDialog;
import com.obmenia.sdk.dialog.BindingPhoneDialog;
import com.obmenia.sdk.dialog.PayDialog;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.PayOrderResult;
import com.obmenia.sdk.model.PayTypeResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.HttpUtils;

public class ControlCenter {
    private Activity mActivity;
    private static final String TAG = "TwControlCenter";

    /**
     * Created lazily by getInstance on first use and then shared by every caller.
     */
    private static ControlCenter instance;

    /**
     * Starts true; in this class it is only read and changed through isContinue and setContinue.
     */
    private boolean isContinue = true;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }


    /**
     * Returns the current session's user name. It returns an empty string when no session is
     * stored, or when reading the name throws, for example when the session has no info object.
     * The context argument is not read.
     */
    public String getAccount(Context context) {
        String result = "";
        try {
            if (BaseInfo.gSessionObj != null) {
                result = BaseInfo.gSessionObj.getInfo().getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getAccount:LoginReturn is null");
        }
        return result;
    }

    /**
     * Asks the server which payment platform applies to the current user and channel, with a
     * progress dialog shown while waiting. A reply without info does nothing. An official build,
     * or a platform value of "1", opens PayDialog with that platform and the order's discount. Any
     * other platform hands payParams to PayPlugin. Request errors are reported through
     * LogReportUtils with type 1.
     */
    public void pay(final Activity activity, final PayParams payParams, final PayOrderResult payOrderResult) {
        HttpUtils.getInstance().post()
                .url(BaseService.getURL_LOGIN())
                .addDo("pay")
                .addParams("uname", BeSdk.getInstance().getUser().getUsername())
                .addParams("platform", BaseInfo.gChannelId)
                .isShowprogressDia(activity, true, "下单成功，正在启动支付")
                .build()
                .execute(new CallBackAdapter<PayTypeResult>(PayTypeResult.class) {
                    @Override
                    protected void onNext(PayTypeResult payTypeResult) {
                        if (payTypeResult.getInfo() != null) {
                            // The platform value logged here decides the branch below. The
                            // official-build check runs first, so the string comparison only
                            // happens in non-official builds.
                            Log.i("PayType result: " + payTypeResult.getInfo().getPlatform());
                            // 判断支付类型
                            if (ConnectSDK.isOfficial() || payTypeResult.getInfo().getPlatform().equals("1")) {
                                PayDialog.payDiaShow(activity, payTypeResult.getInfo().getPlatform(), payOrderResult.getInfo().getDiscount());
                            } else {
                                PayPlugin.getInstance().pay(payParams);
                            }
                        }
                    }

                    @Override
                    public void onErrorData(int code, String message, String url, String parameters) {
                        LogReportUtils.getDefault().onErrReport(1, message, url, parameters);
                    }
                });
    }

    //初始化SDK信息（游戏ID，游戏Key） 从清单文件中读取
    public void initPlatform(Activity gContext) {
        //游戏的基本信息
        BaseInfo.gContext = gContext;
        // The game id is read as an int and stored as its decimal string; the three keys below are
        // read as strings from the given activity's manifest meta-data.
        BaseInfo.gAppId = CommonUtils.getIntFromMateData(gContext, "BUER_GAME_ID") + "";
        BaseInfo.gAppKey = CommonUtils.getStringFromMateData(gContext, "BUER_APP_KEY");
        BaseInfo.gWXAppId = CommonUtils.getStringFromMateData(gContext, "BUER_WXAPPID");
        BaseInfo.gQQAppId = CommonUtils.getStringFromMateData(gContext, "BUER_QQAPPID");
        //获取渠道ID，未配置时默认为1
        int channelid = CommonUtils.getIntFromMateData(BeSdk.getInstance().getApplication(), "BUER_CHANNELID");
        // The channel id is read through the application rather than the activity. Zero maps to 1
        // and any other value passes through, so 0 becomes "1" and 12 stays "12".
        BaseInfo.gChannelId = String.valueOf(0 == channelid ? 1 : channelid);
    }


    //设置屏幕方向
    public void setScreenOrientation(int screenOrientation) {
        // An input of 0 stores 7, an input of 1 stores 6, and every other input keeps the default
        // of 4.
        int or = 4;
        switch (screenOrientation) {
            case 0:
                or = 7;
                break;
            case 1:
                or = 6;
                break;
        }
        BaseInfo.screenOrientation = or;
    }

    /**
     * 用户或渠道登录，启动悬浮窗
     */
    public void autoLogin(Context context, String name, final String password, boolean isReplay, String channelId, final String phpsessid) {
        LoginControl.getInstance().startAutoLogin(context, name, password, isReplay, channelId, phpsessid);
    }

    // 取得渠道用户ID
    public String getUserID() {
        // Checks the SDK's user but reads the id from BaseInfo.gSessionObj, so it relies on that
        // session being set whenever a user exists. With no user it returns null.
        if (BeSdk.getInstance().getUser() != null) {
            return BaseInfo.gSessionObj.getInfo().getUid();
        } else {
            return null;
        }
    }

    //直接走登录流程
    public void registerSuccess(Context context, String name, final String password, boolean isReplay, String channelId, final String phpsessid) {
        // Registration takes the same path as auto-login, so a new account is logged in with the
        // credentials just created.
        autoLogin(context, name, password, isReplay, channelId, phpsessid);
    }

    public void bindPhone(Activity activity, BindingPhoneDialog.BindPhoneListener listener) {
        // A new dialog instance is built on each call, given the listener, and shown under a fixed
        // tag through the activity's platform fragment manager.
        BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
        bindingPhoneDialog.setBindPhoneListener(listener);
        bindingPhoneDialog.show(activity.getFragmentManager(), "bindingPhoneDialog");

    }

    public void authentication(Activity activity, AuthenticationDialog.AuthenticationListener listener) {
        // Shows the notice dialog rather than AuthenticationDialog itself, and passes on a
        // listener of the type AuthenticationDialog declares.
        AuthenticationNoticeDialog authenticationNoticeDialog = new AuthenticationNoticeDialog();
        authenticationNoticeDialog.setAuthenticationListener(listener);
        authenticationNoticeDialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
    }
}

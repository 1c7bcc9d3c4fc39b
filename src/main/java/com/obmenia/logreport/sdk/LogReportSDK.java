/*
 * Reports registration, login, role, order and payment events to the ByteDance AppLog SDK, gated
 * by the game server. Each event first goes through onVerifyRule, which posts the event type to a
 * verification endpoint. Only a reply with report=1 fires the register or checkout event in
 * GameReportHelper, and for non-order types ttReportSuc then posts a signed confirmation. For
 * orders, the reply also sets payReport and moneyCtr, shared fields that later decide whether
 * onPayReport reports and which amount it uses. initLogReport must run first, because appId is
 * sent with every request.
 */
package com.obmenia.logreport.sdk;

import android.app.Activity;
import android.content.Context;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.SDKParams;
import com.obmenia.UserExtraData;
import com.obmenia.logreport.LogReportAdapter;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.GetVerificationCodeResult;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.model.ToutiaoGetOrderResult;
import com.obmenia.sdk.net.http.Callback;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.net.utilss.MD5;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.HttpUtils;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportSDK extends LogReportAdapter {
    private Context mContext;
    private final String TAG = "jrtt";
    /**
     * Read from manifest metadata as an int and turned into a string by concatenation. It is used
     * as the AppLog app id and sent as media_app_id to both endpoints.
     */
    private String appId;
    /**
     * Set by onRegisterReport. onVerifyRule sends it when BeSdk has no user yet, and ttReportSuc
     * always sends it for REGISTER.
     */
    private String uname;
    /**
     * Holds the last order's parameters, set by onGetOrderReport and read when that order's
     * verification reply builds the checkout event.
     */
    private PayParams mPayParams;
    /**
     * These codes are sent as the "type" parameter to both endpoints and select the branch taken
     * in the verification reply.
     */
    private final int REGISTER = 1;
    private final int LOGIN = 2;
    private final int CREATE_ROLE = 3;
    private final int ROLE_LEAVEL = 4;
    private final int PAY = 5;

    //是否补报支付
    private int payReport = 1;
    /**
     * Holds the amount from the order's verification reply, where 0 means the order price cast to
     * int is used instead. For example, price 6 with moneyCtr 0 reports 6, while moneyCtr 30
     * reports 30 whatever the price.
     */
    private int moneyCtr;

    @Override
    public void initLogReport(Context context) {
        Log.i(TAG, "called method initLogReport()");
        this.mContext = context;
        appId = "" + CommonUtils.getIntFromMateData(context, "BUER_JRTT_APPIID");
        String channel = CommonUtils.getSiteId(context);
        InitConfig config = new InitConfig(appId, channel);

        Log.i(TAG, "头条id = " + appId);
        config.setUriConfig(0);
        AppLog.setEnableLog(true);
        config.setEnablePlay(true);
        AppLog.init(mContext, config);
        Log.i(TAG, "jrtt init end");
    }

    @Override
    public void onLoginReport(LoginReturn lr) {
        onVerifyRule(LOGIN, null);
    }

    @Override
    public void onGetOrderReport(PayParams mPayParams) {
        Log.i(TAG, "called method onGetOrderReport()");
        this.mPayParams = mPayParams;
        // The cast to int drops any fraction, so a price of 6.5 is sent as money "6".
        int price = (int) mPayParams.getPrice();

        String orderId = mPayParams.getOrderID();
        JSONObject json = new JSONObject();
        try {
            json.put("money", "" + price);
            json.put("order_id", orderId);
        } catch (JSONException e) {
            // On a JSON error the event is still verified, carrying whatever fields were put
            // before the failure.
            e.printStackTrace();
        }
        onVerifyRule(PAY, json.toString());
    }

    @Override
    public void onPayEmulatedReport(PayParams mPayParams, String orderId, boolean isSuccess) {
        // Emulated payments skip the payReport check and always report.
        onPayReportDirectly(mPayParams, orderId, isSuccess);
    }

    @Override
    public void onPayReport(PayParams mPayParams, String orderId, boolean isSuccess) {
        Log.i(TAG, "called method onPayReport()");
        //GetOrder接口返回Report=1就补报，Report=0就不补报
        if (payReport == 1) {
            onPayReportDirectly(mPayParams, orderId, isSuccess);
            Log.i(TAG, "pay report suc");
        } else {
            Log.e(TAG, "pay not report");
        }
    }

    private void onPayReportDirectly(PayParams mPayParams, String orderId, boolean isSuccess) {
        String sku = mPayParams.getProductName();
        String productName = mPayParams.getProductName();
        String sku_id = mPayParams.getProductId();
        int num = mPayParams.getBuyNum();
        // The product name fills both the sku and name fields, and the currency is fixed to "RMB".
        // The amount is moneyCtr, or the int price when moneyCtr is 0, and the JSON below repeats
        // it.
        GameReportHelper.onEventPurchase(sku, productName, sku_id, num, orderId, "RMB", isSuccess, moneyCtr == 0 ? ((int) mPayParams.getPrice()) : moneyCtr);
        mPayParams.getPrice();
        String payOrderId = mPayParams.getOrderID();
        JSONObject json = new JSONObject();
        try {
            json.put("money", "" + (moneyCtr == 0 ? ((int) mPayParams.getPrice()) : moneyCtr));
            json.put("order_id", payOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The confirmation uses the order id from the pay params; the orderId argument went only
        // to the purchase event.
        ttReportSuc(PAY, json.toString());
        Log.i(TAG, "pay report suc");
    }

    @Override
    public void onRegisterErrorReport(int status, String errorMessage) {
        Log.i(TAG, "called method onRegisterErrorReport()");
        // A registration failure goes straight to AppLog without server verification.
        GameReportHelper.onEventRegister("buer", false);
    }

    @Override
    public void onRegisterReport(Activity mActivity, String userName) {
        Log.i(TAG, "called method onRegisterReport()");
        // Stored before verification so that both the request and the later REGISTER confirmation
        // can send it.
        uname = userName;
        onVerifyRule(REGISTER, null);
    }

    @Override
    public void onResumeReport(Activity mActivity) {
        Log.i(TAG, "called method onResumeReport()");
    }

    @Override
    public void onPauseReport(Activity activity) {
        Log.i(TAG, "called method onPauseReport()");
    }

    @Override
    public void submitExtendData(Activity mActivity, UserExtraData userExtraData) {
        Log.i(TAG, "called method submitExtendData()");
        String roleLevel = userExtraData.getRoleLevel();
        JSONObject json = new JSONObject();
        try {
            json.put("role_level", roleLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = json.toString();
        int dataType = userExtraData.getDataType();
        // Type 2 verifies role creation with no extra data, type 4 sends the role_level JSON, and
        // any other type is ignored.
        switch (dataType) {
            // 创建角色
            case 2:
                onVerifyRule(CREATE_ROLE, null);
                break;
            //角色升级时调用，玩家角色升级时，在服务器返回后调用。
            case 4:
                onVerifyRule(ROLE_LEAVEL, data);
                break;
        }
    }

    @Override
    public void onEventReport(Object mEvent) {
        Log.i(TAG, "called method onEventReport()");
    }

    private void onVerifyRule(final int dateType, final String ext_1) {
        // For an order, payReport and moneyCtr are reset at once, before the asynchronous reply;
        // the reply may overwrite them later.
        if (dateType == PAY) {
            payReport = 1;
            moneyCtr = 0;
        }

        HttpUtils.getInstance().post().url(BaseService.getSDK_UP_DATA())
                .addParams("ad_id", "3")
                .addParams("type", "" + dateType)
                .addParams("ext_1", ext_1)
                .addParams("user_name", BeSdk.getInstance().getUser() == null ? uname : BeSdk.getInstance().getUser().getUsername())
                .addParams("media_app_id", appId)
                .build()
                .execute(new Callback<ToutiaoGetOrderResult>(ToutiaoGetOrderResult.class) {
                    @Override
                    protected void onError(int code, String msg, String data) {
                        Log.e(TAG, "头条校验接口失败 , ret is : " + code
                                + "\n msg is :" + msg);
                    }

                    @Override
                    protected void onNext(ToutiaoGetOrderResult mResult) {
                        // Only report=1 goes on to AppLog and the confirmation.
                        if (mResult.getInfo() != null && mResult.getInfo().getReport() == 1) {
                            //GetOrder接口返回Report=1就补报，Report=0就不补报
                            switch (dateType) {
                                case REGISTER:
                                case LOGIN:
                                case CREATE_ROLE:
                                case ROLE_LEAVEL: {
                                    if (dateType == REGISTER) {
                                        GameReportHelper.onEventRegister("buer", true);
                                    }
                                    ttReportSuc(dateType, ext_1);
                                    break;
                                }
                                case PAY: {
                                    if (mResult.getInfo() != null) {
                                        // In this branch the report value is 1. The money may be 0
                                        // when the reply carries none, in which case onPayReport
                                        // falls back to the price while the checkout event still
                                        // receives 0.
                                        payReport = mResult.getInfo().getReport();
                                        moneyCtr = mResult.getInfo().getMoney();
                                    }
                                    Log.i(TAG, "get order report suc");
                                    GameReportHelper.onEventCheckOut(mPayParams.getProductName(), mPayParams.getProductName(), mPayParams.getProductId(), mPayParams.getBuyNum(), true, mPayParams.getProductName(), "RMB", true, moneyCtr);
                                    break;
                                }
                            }
                        } else {
                            // Any other reply, including one without info, turns off pay reporting
                            // for the current order; other types are only logged.
                            if (dateType == PAY) {
                                payReport = 0;
                            }
                            Log.e(TAG, "not report : " + dateType);
                        }
                    }
                });
    }

    /**
     * The sign is the MD5 of the key string with the time appended. REGISTER sends the stored
     * uname; other types read BeSdk's current user, so a user must be set there by then.
     */
    private void ttReportSuc(int dateType, String ext_1) {
        String key = "YOUR_REPORT_SIGN_KEY";
        String uName;
        if (dateType == REGISTER) {
            uName = uname;
        } else {
            uName = BeSdk.getInstance().getUser().getUsername();
        }

        long time = SDKParams.getCurrentTime();
        String sign = MD5.getMD5String(key + time);
        Log.i("sign : " + sign + "\nuser_name : " + uName);

        HttpUtils.getInstance().post().url(BaseService.getURL_TTREPORT_SUC())
                .addParams("time", time + "")
                .addParams("user_name", uName)
                .addParams("sign", sign)
                .addParams("type", "" + dateType)
                .addParams("ext", ext_1)
                .addParams("media_app_id", appId)
                .build()
                .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onError(int code, String msg, String data) {
                        Log.e(TAG, "jrtt result report fail , ret is : " + code
                                + "\n msg is : " + msg);
                    }

                    @Override
                    protected void onNext(GetVerificationCodeResult mResult) {
                        // Only ret 1 is logged as success; other results and errors are not
                        // retried.
                        if (mResult.getRet() == 1)
                            Log.i(TAG, "jrtt result report suc");
                    }
                });
    }
}

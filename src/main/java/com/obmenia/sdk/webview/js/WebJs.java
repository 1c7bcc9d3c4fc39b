/*
 * Exposes methods to page JavaScript so a web game can log out, pay, report player data, quit, or
 * ask for phone or real-name verification. The WebView calls @JavascriptInterface methods on its
 * own background thread. Each method therefore logs its input and posts its work to the activity's
 * UI thread before touching BeApi or the activity. JSON strings from the page become PayParams or
 * UserExtraData through JsonUtils. Verification results go back through ForceVerifyLintener with
 * the page's type and callback strings unchanged.
 */
package com.obmenia.sdk.webview.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obmenia.PayParams;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.dialog.AuthenticationDialog;
import com.obmenia.sdk.dialog.BindingPhoneDialog;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.FcmData;
import com.obmenia.sdk.utils.JsonUtils;

public class WebJs {

    /**
     * Context for every BeApi call and the target of runOnUiThread; exitGame finishes it.
     */
    Activity mActivity;
    /**
     * May be null; each verification result checks it first and is dropped when it is absent.
     */
    ForceVerifyLintener forceVerifyLintener;

    public WebJs(Activity activity, ForceVerifyLintener forceVerifyLintener) {
        this.mActivity = activity;
        this.forceVerifyLintener = forceVerifyLintener;
    }

    @JavascriptInterface
    public void switchUser() {
        Log.i("game logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BeApi.getInstance().logout(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void pay(final String jsonStr) {
        Log.i("class method pay , " + jsonStr);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is parsed inside the posted Runnable, so the JavaScript call returns
                // before parsing or payment starts.
                PayParams params = JsonUtils.fromJson(jsonStr, PayParams.class);
                BeApi.getInstance().pay(mActivity, params);
            }
        });
    }

    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        Log.i("userinfo = " + userinfo);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserExtraData userExtraData = JsonUtils.fromJson(userinfo, UserExtraData.class);
                // A null parse result stops here with only a log line, so no partial data is
                // submitted.
                if (userExtraData == null) {
                    Log.i("userExtraData is null");
                    return;
                }
                BeApi.getInstance().submitExtendData(mActivity, userExtraData);
            }
        });
    }

    @JavascriptInterface
    public void exitGame() {
        Log.i("exitGame");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is finished and then System.exit(0) ends the whole process, so
                // nothing queued after this Runnable runs.
                mActivity.finish();
                System.exit(0);
            }
        });
    }

    @JavascriptInterface
    public void forceVerify(final String type, final String callback) {
        Log.i("type is " + type + "  callback is " + callback);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null type, or any value other than the exact strings phone or
                // realname, falls through without opening a dialog or calling the listener.
                if (!TextUtils.isEmpty(type)) {
                    if (type.equals("phone")) {
                        // Phone binding yields no verification data, so success passes null as the
                        // third listener argument.
                        BeApi.getInstance().bindPhone(mActivity, new BindingPhoneDialog.BindPhoneListener() {
                            @Override
                            public void onSuccess() {
                                if (forceVerifyLintener != null) {
                                    forceVerifyLintener.onForceVerifySuccess(type, callback, null);
                                }
                            }

                            @Override
                            public void onFail() {
                                if (forceVerifyLintener != null) {
                                    forceVerifyLintener.onForceVerifyFail(type, callback);
                                }
                            }
                        });

                    } else if (type.equals("realname")) {
                        // Real-name success forwards the FcmDataInfo from the authentication flow
                        // to the listener.
                        BeApi.getInstance().authentication(mActivity, new AuthenticationDialog.AuthenticationListener() {
                            @Override
                            public void onSuccess(FcmData.FcmDataInfo fcmDataInfo) {
                                if (forceVerifyLintener != null) {
                                    forceVerifyLintener.onForceVerifySuccess(type, callback, fcmDataInfo);
                                }
                            }

                            @Override
                            public void onFail() {
                                if (forceVerifyLintener != null) {
                                    forceVerifyLintener.onForceVerifyFail(type, callback);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Implemented by the owner of this bridge; callback is never read here, only passed back
     * unchanged for the implementer to use.
     */
    public interface ForceVerifyLintener {
        void onForceVerifySuccess(String type, String callback, FcmData.FcmDataInfo fcmDataInfo);

        void onForceVerifyFail(String type, String callback);
    }


}

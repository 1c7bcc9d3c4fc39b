/*
 * Bridges a Unity game and the BeApi SDK in both directions. Unity calls the public static
 * methods, which reach the SDK through the static currentActivity, mostly by posting the call onto
 * the Android UI thread. The SDKCallBack registered in initGame turns SDK results into
 * UnitySendMessage calls to the Unity object U3D_Mediation, so initGame must run before login,
 * logout, pay or exit results can reach Unity. currentActivity must already be set, by onCreate or
 * onResume, before any static method runs. The lifecycle overrides pass each Android event on to
 * the SDK after the superclass handles it.
 */
package com.u3d.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.ExtensionBean;
import com.obmenia.sdk.model.SDKUser;
import com.obmenia.sdk.utils.JsonUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

// 游戏的Activity，需要继承UnityPlayerActivity
public class GameMainActivity extends UnityPlayerActivity {
    /**
     * Shared by every static entry point and by the callbacks; onResume overwrites it with this
     * instance, so the most recently resumed activity is the one used.
     */
    public static GameMainActivity currentActivity;       // unity activity对象
    /**
     * Held statically so the Runnable posted by payGame can read it after payGame has returned;
     * each successful parse in payGame replaces it.
     */
    private static PayParams params;        // 支付参数

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Log.e("UnityPlayerActivity onCreate");
        currentActivity = GameMainActivity.this;
    }

    /**
     * unity调用sdk初始化方法
     * @param orientation 屏幕方向
     */
    public static void initGame(int orientation) {
        Log.i("UnityPlayerActivity initGame");
        // The orientation is handed to the SDK before initSDK is posted, so it is already set when
        // initialisation runs.
        BeApi.getInstance().setScreenOrientation(orientation);
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login, logout, pay and exit results handled below all arrive through this
                // one callback object.
                BeApi.getInstance().initSDK(currentActivity, new Bundle(), new SDKCallBack() {

                    @Override
                    public void onInitResult(int result) {
                        // Sends initSuc only for the success code 1.
                        if (result != 1) {
                            return;
                        }
                        Log.i("buer init suc");
                        //发送消息到Unity3D, 回调三个参数分别是 - Unity的物体名 - 要执行的方法名 - 要发送的数据。
                        UnityPlayer.UnitySendMessage("U3D_Mediation","initSuc","initSuc");
                    }

                    @Override
                    public void onLoginResult(SDKUser user) {
                        Log.i("sdk login suc");
                        // Builds a JSON object with keys uid and token; if put throws, the
                        // exception is only printed and whatever was added so far is still sent to
                        // Unity.
                        JSONObject loginResultJson = new JSONObject();
                        try {
                            loginResultJson.put("uid", user.getUserID());
                            loginResultJson.put("token", user.getToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String loginRestr = loginResultJson.toString();
                        UnityPlayer.UnitySendMessage("U3D_Mediation","loginSuc",loginRestr);
                        Log.e("send to untiy suc : " + loginRestr);
                    }

                    @Override
                    public void onLogoutResult(int result) {
                        // The result code is ignored; Unity receives logoutSuc with the fixed
                        // payload logout for any value.
                        Log.e("unity logout suc");
                        UnityPlayer.UnitySendMessage("U3D_Mediation","logoutSuc","logout");
                    }

                    @Override
                    public void onPayResult(int result) {
                        // The integer code is sent as its decimal string, so a result of 0 arrives
                        // in Unity as "0".
                        UnityPlayer.UnitySendMessage("U3D_Mediation","payResult",""+result);
                    }

                    @Override
                    public void onExitResult(boolean result) {
                        // The boolean result is not checked; the confirmation dialog is shown
                        // whenever the SDK reports an exit result.
                        Log.e("unity exit suc");
                        //显示游戏退出的对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                currentActivity);
                        builder.setTitle("退出确认");
                        builder.setMessage("确定退出游戏？");
                        // Cancelable, so the back key dismisses the dialog and the game carries
                        // on, the same as pressing the positive button.
                        builder.setCancelable(true);
                        builder.setPositiveButton(
                                "继续游戏",
                                new DialogInterface.OnClickListener() {
                                    // The positive button does nothing beyond the dialog's own
                                    // dismissal, which keeps the game running.
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                }
                        );
                        builder.setNeutralButton(
                                "退出游戏",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Finishes the activity and then terminates the process
                                        // with status 0 rather than waiting for the activity to
                                        // finish.
                                        currentActivity.finish();
                                        System.exit(0);
                                    }
                                }
                        );
                        builder.show();
                    }

                    // Extension results from the SDK are received but not forwarded to Unity.
                    @Override
                    public void onExtension(ExtensionBean bean) {

                    }
                });
            }
        });
    }

    //unity调用登录接口
    public static void loginGame(){
        Log.i("unity loginGame");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome does not come back from this method but through onLoginResult,
                // registered in initGame.
                BeApi.getInstance().login(currentActivity);
            }
        });
    }

    //unity调用账号中心接口
    public static void accountCenter(){
        Log.i("unity accountCenter");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BeApi.getInstance().accountCenter(currentActivity);
            }
        });
    }

    /** unity调用日志输出 */
    public static void logSuc(String log){
        // Only writes the Unity-supplied text to the log; nothing is passed to the SDK.
        Log.e("logSuc : " + log);
    }

    /** unity调用logout接口 */
    public static void logoutGame(){
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BeApi.getInstance().logout(currentActivity);
            }
        });
    }

    /** unity调用支付接口 */
    public static void payGame(String payParamsStr){
        Log.i("payParamsStr : " + payParamsStr);

        try {
            // If the JSON does not parse, the stack trace is printed and no payment is started;
            // params keeps its previous value.
            params = JsonUtils.fromJson(payParamsStr, PayParams.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Buy count and coin count are fixed at 1 and 100 whatever the JSON held; the remaining
        // setters write each field back with its own parsed value, except that productId is taken
        // from the order ID.
        params.setBuyNum(Integer.parseInt("1"));
        params.setCoinNum(Integer.parseInt("100"));
        params.setExtension(params.getExtension());
        params.setPrice((params.getPrice()));
        params.setProductId(params.getOrderID());
        params.setProductName(params.getProductName());
        params.setProductDesc(params.getProductDesc());
        params.setRoleId(params.getRoleId());
        params.setRoleLevel(params.getRoleLevel());
        params.setRoleName(params.getRoleName());
        params.setServerId(params.getServerId());
        params.setServerName(params.getServerName());
        params.setVip(params.getVip());

        // The Runnable reads the static params when it runs on the UI thread, not a copy taken
        // here.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BeApi.getInstance().pay(currentActivity,params);
            }
        });
    }

    /** unity 调用角色扩展接口 */
    public static void submitExtendData(String subStr){

        Log.i("subStr : " + subStr);
        UserExtraData userExtraData = null;
        try {
                 // A parse failure prints the stack trace and returns before anything is sent to
                 // the SDK.
                 userExtraData = JsonUtils.fromJson(subStr, UserExtraData.class);

        } catch (Exception e) {
                 e.printStackTrace();
                 return;
        }

        userExtraData.setDataType(userExtraData.getDataType());
        userExtraData.setServerID(userExtraData.getServerID());
        userExtraData.setServerName((userExtraData.getServerName()));
        userExtraData.setRoleName((userExtraData.getRoleName()));
        userExtraData.setRoleLevel((userExtraData.getRoleLevel()));
        userExtraData.setRoleID((userExtraData.getRoleID()));
        userExtraData.setMoneyNum((userExtraData.getMoneyNum()));

        // The role creation time is parsed as a long. If that throws, it is sent as 0.
        try {
            // For example an rct of "12345" becomes 12345; a null or non-numeric value makes
            // Long.valueOf throw.
            userExtraData.setRoleCreateTime(Long.valueOf(userExtraData.getRct()));
        } catch (Exception e) {
            userExtraData.setRoleCreateTime(0);
        }

        userExtraData.setGuildId(userExtraData.getGuildId());
        userExtraData.setGuildName(userExtraData.getGuildName());
        userExtraData.setGuildLevel(userExtraData.getGuildLevel());
        userExtraData.setVip(userExtraData.getVip());

        // Unlike the other entry points, this call is made directly on the calling thread rather
        // than posted to the UI thread.
        BeApi.getInstance().submitExtendData(currentActivity,userExtraData);
    }

    @Override
    public void onBackPressed() {
        // Hands the back action to the SDK exit flow, whose dialog asks before the game closes.
        runOnUiThread(new Runnable() {
            public void run() {
                // The SDK's exit result reaches onExitResult, which shows the confirmation dialog;
                // super.onBackPressed is never called, so back does not close the activity by
                // itself.
                BeApi.getInstance().exit(GameMainActivity.this);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(new Runnable() {
                public void run() {
                    BeApi.getInstance().exit(GameMainActivity.this);
                }
            });
        }
        // Returns false for every key, including back after the exit request is posted, so the
        // event is reported as not consumed.
        return false;
    }

    /**
     * This and the overrides below follow one pattern: the superclass handles the event first,
     * then the same event or its arguments go to the matching BeApi method.
     */
    @Override
    protected void onStart() {
        super.onStart();
        BeApi.getInstance().onStart(GameMainActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("unity onPause");
        BeApi.getInstance().onPause(GameMainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here as well as in onCreate, so the static entry points have an activity once this
        // instance is in the foreground.
        currentActivity = GameMainActivity.this;
        Log.i("unity onResume");
        BeApi.getInstance().onResume(GameMainActivity.this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BeApi.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BeApi.getInstance().onStop(GameMainActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeApi.getInstance().onDestroy(GameMainActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BeApi.getInstance().onRestart(GameMainActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BeApi.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BeApi.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BeApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BeApi.getInstance().onWindowFocusChanged(hasFocus);
    }
}

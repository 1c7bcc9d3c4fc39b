/*
 * Hosts an H5 game inside a cached X5 web view and drives it from the BeApi SDK callbacks.
 * onCreate starts X5 initialization with a listener that only logs, installs the web view as the
 * content, then initializes the SDK. A finished init triggers login, a login result loads the game
 * URL built from the user, and a logout blanks the page and asks for login again. The back key
 * goes to the SDK's exit flow, whose result opens a confirm dialog that can finish the activity.
 * Each lifecycle method forwards to the matching BeApi method after its super call.
 */
package com.obmenia.h5game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.SDKCallBack;
import com.obmenia.h5game.utils.UrlUtils;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.ExtensionBean;
import com.obmenia.sdk.model.SDKUser;
import com.obmenia.sdk.webview.callback.IWebview;
import com.obmenia.sdk.webview.callback.WebViewLoadProcess;
import com.x5.x5webview.H5X5CacheWebview;
import com.x5.x5webview.X5InitListener;
import com.x5.x5webview.X5Manager;

/**
 * H5 游戏：初始化 X5 和 SDK，登录后在 webview 中加载游戏地址
 */
public class H5GameActivity extends Activity {

    /**
     * Set in onCreate before initSDK runs, so the SDK callbacks and onDestroy find it assigned.
     */
    private IWebview webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener only logs, and nothing below waits on these callbacks before creating the
        // web view.
        X5Manager.getDefault().createBuilder(this).build().init(new X5InitListener() {
            @Override
            public void onInitStart() {
                Log.i("h5 x5 init start");
            }

            @Override
            public void onInitFail() {
                Log.i("h5 x5 init fail, system webview is used");
            }

            @Override
            public void onInitSuccess() {
                Log.i("h5 x5 init success");
            }

            @Override
            public void onX5CoreInstalled() {
                Log.i("h5 x5 core installed");
            }
        });

        // One object serves both as the content view and, through the IWebview interface, as the
        // handle for loading URLs and teardown.
        H5X5CacheWebview h5Webview = new H5X5CacheWebview(this);
        setContentView(h5Webview);
        webview = h5Webview;
        // The load-finish callback only logs; no other step here depends on the page having
        // finished loading.
        webview.setCallback(new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                Log.i("h5 game page loaded");
            }
        });

        // SDK init receives this activity and the saved state; the callback object below drives
        // the whole login-to-game flow.
        BeApi.getInstance().initSDK(this, savedInstanceState, new SDKCallBack() {
            @Override
            public void onInitResult(int result) {
                Log.i("h5 init result " + result);
                // Login is requested as soon as init reports back, whatever the result code, since
                // the code is only logged.
                BeApi.getInstance().login(H5GameActivity.this);
            }

            @Override
            public void onLoginResult(SDKUser user) {
                // UrlUtils builds the game address from the logged-in user, and each login result
                // reloads the web view with that address.
                webview.loadwebUrl(UrlUtils.getUrl(H5GameActivity.this, user));
            }

            @Override
            public void onLogoutResult(int result) {
                // The page is blanked before login is requested again, so the previous user's game
                // stays unloaded until the next login result loads a new URL.
                webview.loadBlank();
                BeApi.getInstance().login(H5GameActivity.this);
            }

            @Override
            public void onPayResult(int result) {
                Log.i("h5 pay result " + result);
            }

            // The boolean is not read: every exit result opens the confirm dialog.
            @Override
            public void onExitResult(boolean result) {
                // The positive button has no listener, so it just dismisses the dialog and play
                // continues; only the neutral button finishes the activity.
                new AlertDialog.Builder(H5GameActivity.this)
                        .setTitle("退出确认")
                        .setMessage("确定退出游戏？")
                        .setCancelable(true)
                        .setPositiveButton("继续游戏", null)
                        .setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // finish ends this activity, which then runs onDestroy and tears
                                // down the web view and the SDK.
                                finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onExtension(ExtensionBean bean) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity stays open until the user confirms in
        // the exit dialog.
        BeApi.getInstance().exit(this);
    }

    @Override
    protected void onStart() {
        // Here and in the forwarders below, super runs first, so the SDK receives each event after
        // the framework has handled it.
        super.onStart();
        BeApi.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BeApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BeApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BeApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BeApi.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed before the SDK, and after super.onDestroy; onCreate assigned
        // it, so it is non-null here.
        webview.onDestroy();
        BeApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent still returns the launching intent; only the SDK
        // sees the new one.
        BeApi.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every sub-activity result is passed on, so SDK screens started for a result receive
        // theirs through this forward.
        BeApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK writes its state into the same bundle that onCreate later receives and passes to
        // initSDK.
        BeApi.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called only when the manifest lets this activity handle configuration changes itself;
        // otherwise Android recreates it and onCreate runs again.
        BeApi.getInstance().onConfigurationChanged(newConfig);
    }
}

/*
 * Tencent X5 WebView subclass that configures its settings, sends every resource request through
 * the shared cache interceptor, and passes forced age-verification results back into page
 * JavaScript. Each constructor runs initwebview, which registers a WebJs object under the name
 * "h5And" with this view as its verification listener. WebJs then reports through
 * onForceVerifySuccess or onForceVerifyFail, which build a JSON argument and run it as a
 * javascript: URL via loadwebUrl. Page completion reaches the host only through the
 * WebViewLoadProcess given to setCallback, so setCallback must come before a real page finishes
 * loading.
 */
package com.x5.x5webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.FcmData;
import com.obmenia.sdk.net.net.NetworkCheck;
import com.obmenia.sdk.webview.callback.IWebview;
import com.obmenia.sdk.webview.callback.WebViewLoadProcess;
import com.obmenia.sdk.webview.js.WebJs;
import com.obmenia.sdk.widget.LoadingDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

/**
 * @description x5内核的webview
 */
public class H5X5CacheWebview extends WebView implements WebJs.ForceVerifyLintener, IWebview {

    /**
     * Constructor context, cast to Activity for WebJs and for the loading dialog, so it must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Receives onLoadFinish for non-blank pages; it is null until setCallback and again after
     * onDestroy.
     */
    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5X5CacheWebview(Context context) {
        super(context);
        Log.i("H5X5CacheWebview webview");
        this.mContext = context;
        initwebview();
    }

    public H5X5CacheWebview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Log.i("H5X5CacheWebview webview");
        this.mContext = context;
        initwebview();
    }

    private void initwebview() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        //允许JS自动打开窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //开启DOM storage API功能
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportZoom(true);
        //设置内置的缩放控件
        getSettings().setBuiltInZoomControls(true);
        //以概览模式加载页面
        getSettings().setLoadWithOverviewMode(true);
        //开启应用缓存
        getSettings().setAppCacheEnabled(true);
        //开启数据库存储
        getSettings().setDatabaseEnabled(true);
        //判断网络可用
        if(NetworkCheck.isNetworkAvailable(mContext)) {
            // Online, normal HTTP cache rules apply; offline, cached copies are used even when
            // expired, and the network is tried only when no copy exists.
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        getSettings().setJavaScriptEnabled(true);
        // Remote debugging of page content is on only when the FLAG_DEBUGGABLE bit is set in the
        // app's flags, i.e. in debuggable builds.
        setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        //参数1：接口类对象，参数2：JS接口类对象的别名
        addJavascriptInterface(new WebJs((Activity) mContext,this), "h5And");
        // Both request overloads hand the request to the shared cache interceptor; a null result
        // stays null through the adapter, so the engine then loads the resource itself.
        setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // The X5 request is converted by WebResourceRequestAdapter into the form the
                // interceptor accepts.
                WebResourceRequestAdapter adapter = WebResourceRequestAdapter.adapter(request);
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(adapter));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("load finish");
                Log.i("webView.getUrl() is "+view.getUrl());
                //空白页面不走load finish回调
                if(!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
                    mH5WebviewLoadCallback.onLoadFinish();
                }
                super.onPageFinished(view, url);
            }
        });
        //设置加载进度的监听器
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                try {
                    // The dialog is shown on every progress update below 100 and dismissed at 100;
                    // any exception from showing or dismissing it is only printed.
                    if (newProgress == 100) {
                        LoadingDialog.cancelDialogForLoading();
                    } else {
                        LoadingDialog.showDialogForLoading((Activity) mContext, "加载游戏中...", true);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Releases the context and callback; call it only once no more page events will arrive, since
     * the clients above use both fields.
     */
    public void onDestroy() {
        mContext = null;
        mH5WebviewLoadCallback = null;

    }

    /**
     * 设置可见性
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setCallback(WebViewLoadProcess callback) {
        this.mH5WebviewLoadCallback = callback;
    }

    /**
     * From Lollipop on, caching happens in shouldInterceptRequest; below it, the URL and current
     * user agent are also given to the interceptor's own loadUrl.
     */
    public void loadwebUrl(String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.loadUrl(url);
        } else {
            this.loadUrl(url);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
        }
    }

    /**
     * 加载空白页
     */
    public void loadBlank() {
        Log.i("gameUrl is " + "loadBlank");
        // onPageFinished fires for this page, but its blank-page check keeps it from reaching the
        // host callback.
        this.loadUrl("about:blank");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    public H5X5CacheWebview setBasicUrl(String url) {
        return this;
    }

    @Override
    public void onForceVerifySuccess( final String type, final String callback, FcmData.FcmDataInfo fcmDataInfo) {
        callJsFunction( type, VerifyResult.VERIFY_SUCCESS, callback, fcmDataInfo);
    }

    @Override
    public void onForceVerifyFail(final String type, final String callback) {
        callJsFunction(type, VerifyResult.VERIFY_FAIL, callback, null);
    }

    /**
     * Builds a JSON object keyed by type with the result as a string, plus an age string when info
     * is given. E.g. type "fcm", success, age 20 gives callback({"fcm":"1","age":"20"}). It runs
     * as a javascript: URL, so callback must name a JS function.
     */
    private void callJsFunction(String type, @VerifyResult int msg, String callback, FcmData.FcmDataInfo fcmDataInfo) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(type, "" + msg);
            if (fcmDataInfo != null) {
                jsonObject.put("age", "" + fcmDataInfo.getAge());
            }

        }catch (JSONException e) {

        }

        //加载Js方法
        final String gameUrl = "javascript:" + callback + "(" + jsonObject.toString() + ")";
        Log.i(gameUrl);
        loadwebUrl(gameUrl);

    }


    /**
     * Wraps a stream as an X5 response whose MIME type MimeTypeMapUtils derives from the URL, with
     * UTF-8 encoding and CORS headers allowing any origin.
     */
    private WebResourceResponse getWebResourceResponse(String url, InputStream inputStream) {
        WebResourceResponse webResourceResponse =new WebResourceResponse(MimeTypeMapUtils.getMimeTypeFromUrl(url), "UTF-8", inputStream);
        Map<String,String > map=new HashMap<>();
        map.put("Access-Control-Allow-Headers","X-Requested-With");
        map.put("Access-Control-Allow-Methods","PUT,POST,GET,DELETE,OPTIONS");
        map.put("Access-Control-Allow-Origin","*");

        webResourceResponse.setResponseHeaders(map);
        return webResourceResponse;
    }

    /**
     * 系统成人认证消息：
     * 认证成功：1
     * 认证失败：0
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface VerifyResult
    {
        /**
         * Sent to the page as the string "1" or "0" under the type key.
         */
        int VERIFY_SUCCESS = 1;
        int VERIFY_FAIL = 0;
    }

}

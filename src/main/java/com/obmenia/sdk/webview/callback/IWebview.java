/*
 * Abstracts a web view wrapper: load a URL or a blank page, report finished loads to a callback,
 * and destroy it explicitly.
 */
package com.obmenia.sdk.webview.callback;

public interface IWebview {

    void setVisibility(int visibility);

    void loadwebUrl(String url);

    void loadBlank();

    void onDestroy();

    void setBackgroundResource(int resid);

    <T extends IWebview> T setBasicUrl(String url);

    void setCallback(WebViewLoadProcess callback);
}

/*
 * Listener handed to IWebview.setCallback and told when a page finishes loading.
 */
package com.obmenia.sdk.webview.callback;

public interface WebViewLoadProcess {
    void onLoadFinish();
}

/*
 * Callback interface with four no-argument notifications for the stages of starting, failing,
 * succeeding and installing the core.
 */
package com.x5.x5webview;

public interface X5InitListener {
    void onInitStart();

    void onInitFail();

    void onInitSuccess();

    void onX5CoreInstalled();
}

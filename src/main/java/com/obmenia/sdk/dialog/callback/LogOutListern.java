/*
 * Callback invoked when the user logs out of the platform.
 */
package com.obmenia.sdk.dialog.callback;

/**
 * 退出平台回调
 *
 */
public interface LogOutListern {
    void logOut();
}

/*
 * Callback invoked once a password change has succeeded.
 */
package com.obmenia.sdk.dialog.callback;

public interface ChangePsdCallBack {
    void changePsdSucceed();
}

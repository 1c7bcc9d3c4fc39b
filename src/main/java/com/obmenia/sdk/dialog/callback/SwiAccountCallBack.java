/*
 * Callbacks for an expired session and for an account signed in elsewhere.
 */
package com.obmenia.sdk.dialog.callback;

public interface SwiAccountCallBack {

    /**
     * 会话过期请重新登录时回调
     */
    void timeOutLogin();

    /**
     * 当账号被抢登时回调
     */
    void swiAccount();
}

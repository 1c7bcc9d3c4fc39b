/*
 * Game-side result callbacks for init, login, logout, pay, exit and extension events, carrying
 * codes, a user, a flag or a bean.
 */
package com.obmenia;

import com.obmenia.sdk.model.ExtensionBean;
import com.obmenia.sdk.model.SDKUser;

/**
 * 游戏接收SDK结果的回调
 */
public interface SDKCallBack {
    void onInitResult(int code);

    void onLoginResult(SDKUser user);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean exit);

    void onExtension(ExtensionBean bean);
}

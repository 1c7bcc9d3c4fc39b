/*
 * Default account backend that maps login, account center and logout onto BeApi calls using the
 * activity held by BeSdk, and only logs submitted role data. The other operations have empty
 * bodies, and the capability list names just the four methods that do something.
 */
package com.obmenia.imp;

import com.obmenia.BeSdk;
import com.obmenia.UserExtraData;
import com.obmenia.UserInterface;
import com.obmenia.sdk.BeApi;
import com.obmenia.sdk.log.Log;

import java.util.Arrays;
import java.util.List;

/**
 * 未配置渠道插件时（正式包）的用户功能：登录、注销、账号中心都走SDK自己的流程
 */
public class SimpleDefaultUser implements UserInterface {
    /**
     * Exact, case-sensitive names; for example "switchLogin" returns false, which matches its
     * empty body.
     */
    private static final List<String> SUPPORTED = Arrays.asList("login", "logout", "showAccountCenter", "submitExtraData");

    @Override
    public boolean isSupportMethod(String name) {
        return SUPPORTED.contains(name);
    }

    @Override
    public void login() {
        BeApi.getInstance().login(BeSdk.getInstance().getActivity());
    }

    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showAccountCenter() {
        BeApi.getInstance().accountCenter(BeSdk.getInstance().getActivity());
    }

    @Override
    public void logout() {
        BeApi.getInstance().logout(BeSdk.getInstance().getActivity());
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        // The getters are called directly, so a null data argument throws here.
        Log.i("submitExtraData dataType " + data.getDataType() + ", role " + data.getRoleID() + ", level " + data.getRoleLevel());
    }

    @Override
    public void exit() {
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public void startGameCenter(String providerName) {
    }
}

/*
 * Account backend contract covering login, account center, logout, role data, exit, gift codes and
 * game center, with a by-name capability check.
 */
package com.obmenia;

public interface UserInterface {
    boolean isSupportMethod(String name);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData data);

    void exit();

    void postGiftCode(String code);

    void startGameCenter(String providerName);
}

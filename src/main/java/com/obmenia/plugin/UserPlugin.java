/*
 * Lazily created single instance that forwards account actions to the user plugin PluginFactory
 * loads for the user plugin type. That plugin is built with the Activity given to init, and
 * SimpleDefaultUser is used when none is returned. Every public action first checks that init has
 * run; until then isSupport returns false and the other calls return quietly. After init, each
 * call passes straight through to the loaded implementation.
 */
package com.obmenia.plugin;

import android.app.Activity;

import com.obmenia.PluginFactory;
import com.obmenia.UserExtraData;
import com.obmenia.UserInterface;
import com.obmenia.imp.SimpleDefaultUser;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.utils.Constants;

public class UserPlugin {

    private UserInterface userInterface;

    /**
     * The Activity is passed to the factory with the plugin type, so call this once a suitable
     * Activity exists. Calling it again replaces the current implementation.
     */
    public void init(Activity context) {

        // 1 = 用户插件类型
        userInterface = (UserInterface) PluginFactory.getInstance()
                .initPlugin(Constants.PLUGIN_TYPE_USER, context);

        // The fallback means userInterface is never null after init, so the null guards below only
        // matter before init.
        if (userInterface == null) {
            userInterface = new SimpleDefaultUser();
        }

    }

    private UserPlugin() {
    }

    private static UserPlugin instance;

    public static UserPlugin getInstance() {

        if (instance == null) {
            instance = new UserPlugin();
        }

        return instance;
    }

    /**
     * 检测是否支持功能
     *
     * @param name 功能名称
     */
    public boolean isSupport(String name) {

        // Callers can ask this before invoking an optional action such as showAccountCenter or
        // startGameCenter.
        if (userInterface == null) {
            return false;
        }
        return userInterface.isSupportMethod(name);
    }


    public void login() {
        if (userInterface == null) {
            return;
        }
        Log.i("t login now");
        userInterface.login();
    }


    /**
     * This overload goes to loginCustom instead of login, passing the string through unchanged.
     */
    public void login(String loginCustom) {
        if (userInterface == null) {
            return;
        }
        userInterface.loginCustom(loginCustom);
    }

    public void switchLogin() {
        if (userInterface == null) {
            return;
        }

        userInterface.switchLogin();
    }

    public void showAccountCenter() {
        if (userInterface == null) {
            return;
        }
        userInterface.showAccountCenter();
    }


    public void logout() {
        if (userInterface == null) {
            return;
        }
        userInterface.logout();
    }

    public void submitExtraData(UserExtraData data) {
        if (userInterface == null) {
            return;
        }
        userInterface.submitExtraData(data);
    }

    public void exit() {
        if (userInterface == null) {
            return;
        }
        userInterface.exit();
    }

    public void postGiftCode(String code) {
        if (userInterface == null) {
            return;
        }
        userInterface.postGiftCode(code);
    }

    public void startGameCenter(String providerName) {
        if (userInterface == null) {
            return;
        }
        userInterface.startGameCenter(providerName);
    }
}

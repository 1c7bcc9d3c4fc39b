/*
 * Lazily created single instance that routes payment calls to the plugin PluginFactory loads for
 * the pay plugin type. If no plugin is returned, SimpleDefaultPay is used instead. Before init()
 * runs, isSupport returns false and pay does nothing.
 */
package com.obmenia.plugin;

import com.obmenia.PayInterface;
import com.obmenia.PayParams;
import com.obmenia.PluginFactory;
import com.obmenia.imp.SimpleDefaultPay;
import com.obmenia.sdk.utils.Constants;

public class PayPlugin {

    private static PayPlugin instance;

    public static PayPlugin getInstance() {

        if (instance == null) {

            instance = new PayPlugin();
        }

        return instance;
    }

    private PayPlugin() {
    }

    private PayInterface payInterface;

    /**
     * Must run before isSupport or pay have any effect. Calling it again reloads the plugin and
     * replaces the current one.
     */
    public void init() {

        // 2 = 支付插件类型
        payInterface = (PayInterface) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);

        // A null here means no pay plugin was provided, so a default implementation keeps later
        // calls working.
        if (payInterface == null) {
            payInterface = new SimpleDefaultPay();
        }
    }

    /**
     * 检测是否支持功能
     *
     * @param name 功能名称
     */
    public boolean isSupport(String name) {
        if (payInterface == null) {
            return false;
        }
        return payInterface.isSupportMethod(name);

    }

    public void pay(PayParams params) {
        if (payInterface == null) {
            return;
        }
        payInterface.pay(params);
    }

}

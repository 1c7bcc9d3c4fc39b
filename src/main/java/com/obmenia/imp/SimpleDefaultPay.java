/*
 * No-op payment backend: it reports no supported methods, and pay does nothing with its
 * parameters.
 */
package com.obmenia.imp;

import com.obmenia.PayInterface;
import com.obmenia.PayParams;

/**
 * 未配置渠道插件时（正式包）的支付：正式包的支付由 PayDialog 完成，这里不做任何事
 */
public class SimpleDefaultPay implements PayInterface {

    @Override
    public boolean isSupportMethod(String name) {
        return false;
    }

    @Override
    public void pay(PayParams params) {
    }
}

// Billing stand-in for the Alipay payer (not rebuilt): it answers unpaid; only a test sets paid.
package com.obmenia.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts no Alipay payment; it posts paySuccess or payFail on the main thread, per the static paid
 * flag.
 */
public class MobileSecurePayer {
    private static final int TYPE_ALIPAY = 1;
    public static boolean paid = false;

    public boolean pay(String orderInfo, Activity activity, final AlipayResultCallBack callBack) {
        final String orderId = orderId(orderInfo);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callBack.paySuccess(TYPE_ALIPAY, orderId, "paid");
                } else {
                    callBack.payFail(TYPE_ALIPAY, orderId, "unpaid");
                }
            }
        });
        return true;
    }

    private static String orderId(String orderInfo) {
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("out_trade_no=")) {
                    return pair.substring("out_trade_no=".length());
                }
            }
        }
        return "";
    }
}

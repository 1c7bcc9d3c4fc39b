/*
 * Starts a payment through MobileSecurePayer and turns its three outcomes into PayResultEvent
 * posts on the event bus: 10 for success, 11 for failure and 33 for cancel. The context given to
 * the constructor is cast to Activity when paying, so it has to be one.
 */
package com.obmenia.sdk;

import android.app.Activity;
import android.content.Context;

import com.obmenia.alipay.AlipayResultCallBack;
import com.obmenia.alipay.MobileSecurePayer;
import com.obmenia.demo.eventbus.PayResultEvent;
import com.obmenia.demo.eventbus.event.EventBus;

public class PayControl {

    private static final String TAG = "TwControlAllPay";
    private Context mContext;
    /**
     * The lock is static, so it is shared by every PayControl and only one thread at a time can
     * start a payment in alipay.
     */
    private static final Object object = new Object();


    public PayControl(Context mContext) {
        this.mContext = mContext;

    }


    /**
     * Only stored and returned through its accessors; alipay does not read it.
     */
    private String alipayId = null;

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void alipay(String orderInfo) {
        synchronized (object) {
            try {
                MobileSecurePayer msp = new MobileSecurePayer();
                msp.pay(orderInfo, (Activity) mContext, new AlipayResultCallBack() {
                    @Override
                    public void paySuccess(int typeId, String orderId, String msg) {
                        EventBus.getDefault().post(new PayResultEvent(10, "pay success"));
                    }

                    @Override
                    public void payCancel(int typeId, String orderId, String msg) {
                        EventBus.getDefault().post(new PayResultEvent(33, "pay cancel"));
                    }

                    @Override
                    public void payFail(int typeId, String orderId, String msg) {
                        EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                    }
                });
            } catch (Exception e) {
                // If setup or the pay call throws, for example when the context is not an
                // Activity, the stack trace is printed and no result event is posted.
                e.printStackTrace();
            }
        }
    }
}

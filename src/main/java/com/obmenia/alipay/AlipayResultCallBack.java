/*
 * Outcome callbacks for a payment, each carrying a type ID, an order ID and a message.
 */
package com.obmenia.alipay;

public interface AlipayResultCallBack {
    void paySuccess(int typeId, String orderId, String msg);

    void payCancel(int typeId, String orderId, String msg);

    void payFail(int typeId, String orderId, String msg);
}

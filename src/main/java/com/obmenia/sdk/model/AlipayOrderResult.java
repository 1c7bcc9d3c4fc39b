/*
 * Response model that adds to BaseData's fields a nested info object carrying a single orderInfo
 * string.
 */
package com.obmenia.sdk.model;

public class AlipayOrderResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String orderInfo;

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}

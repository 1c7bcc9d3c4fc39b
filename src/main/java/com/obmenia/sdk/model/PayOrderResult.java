/*
 * BaseData response whose info object carries order_id and discount, both as strings, so a numeric
 * discount stays unparsed here.
 */
package com.obmenia.sdk.model;

public class PayOrderResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String order_id;
        private String discount;

        public String getOrder_id() {
            return order_id;
        }

        public String getDiscount() {
            return discount;
        }
    }
}

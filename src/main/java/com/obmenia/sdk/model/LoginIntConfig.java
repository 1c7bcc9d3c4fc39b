/*
 * BaseData response whose data object holds one int red_tip, which stays 0 when it is not set.
 */
package com.obmenia.sdk.model;

public class LoginIntConfig extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int red_tip;

        public int getRed_tip() {
            return red_tip;
        }
    }
}

/*
 * BaseData response whose info object carries one code string; getInfo returns null when no info
 * was set.
 */
package com.obmenia.sdk.model;

public class GiftCodeJBean extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}

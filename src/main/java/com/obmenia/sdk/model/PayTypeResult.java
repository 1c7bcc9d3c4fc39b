/*
 * BaseData response whose info object holds one platform string; getInfo returns null when no info
 * was set.
 */
package com.obmenia.sdk.model;

public class PayTypeResult extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}

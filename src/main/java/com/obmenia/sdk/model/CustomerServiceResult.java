/*
 * BaseData response whose info object holds three contact strings: qq, tel and time. No field has
 * a setter, so values can only come in by reflection, such as the Gson call in ReflectionUtils.
 */
package com.obmenia.sdk.model;

/**
 * Answer of do=get_kf: the customer service contact.
 */
public class CustomerServiceResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String qq;
        private String tel;
        private String time;

        public String getQq() {
            return qq;
        }

        public String getTel() {
            return tel;
        }

        public String getTime() {
            return time;
        }
    }
}

/*
 * BaseData response whose info object describes a logged-in account: the uid and uname strings, an
 * int fcm, a bindPhone string, and a nested Ys_wz_0001Bean that holds one login string. ThirdLogin
 * reuses this shape unchanged, and BaseInfo.gSessionObj is typed as this class.
 */
package com.obmenia.sdk.model;

public class LoginReturn extends BaseData {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String uid;
        private String uname;
        private int fcm;
        private String bindPhone;
        private Ys_wz_0001Bean ys_wz_0001;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public int getFcm() {
            return fcm;
        }

        public String getBindPhone() {
            return bindPhone;
        }

        public Ys_wz_0001Bean getYs_wz_0001() {
            return ys_wz_0001;
        }
    }

    public static class Ys_wz_0001Bean {

        private String login;

        public String getLogin() {
            return login;
        }
    }
}

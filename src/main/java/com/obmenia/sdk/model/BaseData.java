/*
 * Shared base of the response models: an int ret, a msg string and a sessionid string, all
 * read-only through getters.
 */
package com.obmenia.sdk.model;

public class BaseData {

    private int ret;
    private String msg;
    private String sessionid;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionid() {
        return sessionid;
    }
}

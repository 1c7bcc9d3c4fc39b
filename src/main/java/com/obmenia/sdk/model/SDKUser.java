/*
 * Mutable account record, filled through its setters or, as ExtLoginResult's info, by
 * deserialization. userID, username, token and sessionid have getters and setters, while fcm and
 * bindPhone are set through setters. Its sessionid is a separate field from BaseData's sessionid.
 */
package com.obmenia.sdk.model;

public class SDKUser {

    private String userID;
    private String username;
    private String token;
    private String sessionid;
    private int fcm;
    private String bindPhone;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
}

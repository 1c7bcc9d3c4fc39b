/*
 * Immutable pair of an open ID and a numeric login type, set once in the constructor and exposed
 * read-only.
 */
package com.obmenia;

/**
 * 第三方授权结果，loginType 258 为 QQ，其它为微信
 */
public class OauthResp {
    private String openId;
    private int loginType;

    public OauthResp(String openId, int loginType) {
        this.openId = openId;
        this.loginType = loginType;
    }

    public String getOpenId() {
        return openId;
    }

    public int getLoginType() {
        return loginType;
    }
}

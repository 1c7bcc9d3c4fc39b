/*
 * BaseData response whose info field deserializes directly into an SDKUser.
 */
package com.obmenia.sdk.model;

public class ExtLoginResult extends BaseData {

    private SDKUser info;

    public SDKUser getInfo() {
        return info;
    }
}

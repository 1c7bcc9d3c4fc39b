/*
 * Mutable holder for a single type string, with a getter and a setter.
 */
package com.obmenia.sdk.model;

public class JsBridge {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

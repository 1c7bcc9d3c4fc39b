/*
 * Immutable event carrying an int result code fixed at construction.
 */
package com.obmenia.demo.eventbus;

public class PayResultEvent {
    private final int code;

    public PayResultEvent(int code, String msg) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

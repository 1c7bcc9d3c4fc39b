/*
 * Immutable event carrying one string value, read, fixed at construction.
 */
package com.obmenia.demo.eventbus;

public class RedPointShowEvent {
    private final String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}

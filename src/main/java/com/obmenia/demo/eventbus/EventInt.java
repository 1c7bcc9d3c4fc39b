/*
 * Immutable event carrying a single int position fixed at construction.
 */
package com.obmenia.demo.eventbus;

public class EventInt {
    private final int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

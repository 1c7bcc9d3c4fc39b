/*
 * Immutable event carrying a single boolean red-dot flag fixed at construction.
 */
package com.obmenia.demo.eventbus;

public class RedDotInFloatViewEvent {
    private final boolean redDot;

    public RedDotInFloatViewEvent(boolean redDot) {
        this.redDot = redDot;
    }

    public boolean isRedDot() {
        return redDot;
    }
}

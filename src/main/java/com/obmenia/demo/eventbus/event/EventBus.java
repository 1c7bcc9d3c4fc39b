/*
 * Process-wide wrapper around the greenrobot default bus: one shared instance, registration that
 * skips subscribers already registered, and pass-through unregister and post.
 */
package com.obmenia.demo.eventbus.event;

/**
 * The SDK's handle on greenrobot EventBus 2.4 (subscribers: public onEvent / onEventMainThread).
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        // Checking first avoids the exception greenrobot EventBus 2.x raises when the same
        // subscriber is registered twice.
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}

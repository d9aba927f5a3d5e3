/*
 * Static shortcuts that forward to the shared EventBus singleton, creating it on first use.
 */
package app.event.bus;

import app.event.EventBus;

/**
 * Registers objects with the app-wide EventBus.
 */
public final class EventRegistry {

    public static void register(Object subscriber) {
        EventBus.getInstance().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getInstance().unregister(subscriber);
    }
}

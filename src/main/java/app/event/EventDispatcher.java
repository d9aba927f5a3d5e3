package app.event;

/**
 * The video screens' name for the app-wide EventBus: the same bus, not a second one.
 */
public final class EventDispatcher {

    public static EventBus getInstance() {
        return EventBus.getInstance();
    }
}

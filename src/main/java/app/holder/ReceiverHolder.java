package app.holder;

/**
 * Holds the broadcast receiver that a screen registers while it lives (value, null when none) with
 * the screen that registered it (owner), so that it is unregistered once.
 */
public final class ReceiverHolder {
    public final Object owner;
    public Object value;

    public ReceiverHolder(Object owner) {
        this.owner = owner;
    }
}

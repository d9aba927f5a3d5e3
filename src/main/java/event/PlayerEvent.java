package event;

/**
 * Sent to the player's listeners when a music list changed; type 1 is a reorder, which lists don't reload for.
 */
public final class PlayerEvent {
    public final int type;

    public PlayerEvent(int type) {
        this.type = type;
    }
}

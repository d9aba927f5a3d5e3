package event;

/**
 * Sent to the player's listeners after a list's sort order changed.
 */
public final class SortChangedEvent {
}

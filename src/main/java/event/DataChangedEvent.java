package event;

/**
 * Sent to the player's listeners when the library's data changed; set lists reload.
 */
public final class DataChangedEvent {
}

package event;

/**
 * Sent to the player's listeners when the current song or the play state changed; screens showing the player redraw.
 */
public final class PlayEvent {
}

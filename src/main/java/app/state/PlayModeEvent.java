package app.state;

/**
 * Posted on the event bus when the video player's play mode changes.
 */
public final class PlayModeEvent {
}

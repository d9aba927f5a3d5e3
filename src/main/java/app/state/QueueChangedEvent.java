package app.state;

/**
 * Posted on the event bus when the video queue ends or is emptied, so the screens playing it can
 * react.
 */
public final class QueueChangedEvent {
}

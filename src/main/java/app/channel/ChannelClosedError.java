package app.channel;

/**
 * Thrown by a send to a channel that was closed without a cause.
 */
public class ChannelClosedError extends IllegalStateException {
    public ChannelClosedError(String message) {
        super(message);
    }
}

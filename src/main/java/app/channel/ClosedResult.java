package app.channel;

/**
 * The result of a send to a closed channel; cause is why it was closed, or null when it was
 * closed normally.
 */
public class ClosedResult extends FailedResult {
    public final Throwable cause;

    public ClosedResult(Throwable cause) {
        this.cause = cause;
    }
}

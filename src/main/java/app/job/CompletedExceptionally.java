package app.job;

/**
 * The final state of a job that ended with an exception.
 */
public class CompletedExceptionally {
    public final Throwable cause;
    public boolean handled;

    public CompletedExceptionally(boolean handled, Throwable cause) {
        this.handled = handled;
        this.cause = cause;
    }
}

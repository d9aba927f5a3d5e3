package app.connection;

/**
 * Counts the failures of an exchange's attempts, so the next attempt can pick another route.
 */
public class FeedbackInfo {
    public int failureCount;

    public void trackFailure() {
        failureCount++;
    }
}

package safelock;

/**
 * The lock screen that SafeLockManager drives while input is locked after too many failures.
 */
public interface SafeLockListener {

    void showRetryCountdown(long seconds);

    void resetLock();
}

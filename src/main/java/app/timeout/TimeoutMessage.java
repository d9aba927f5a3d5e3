package app.timeout;

/** The task a TimeoutWatcher message runs when its time is up. */
public final class TimeoutMessage {
    public final Runnable task;

    public TimeoutMessage(Runnable task) {
        this.task = task;
    }
}

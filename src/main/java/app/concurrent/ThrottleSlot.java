/*
 * Per-tag state for AppHelper's throttling: the last run uptime, the deferred task and a reused
 * timer callback.
 */
package app.concurrent;

import app.task.TaskDispatchRunnable;

public final class ThrottleSlot {
    public long lastRunTime = 0;
    public Runnable pendingTask;
    public final TaskDispatchRunnable timerTask;

    public ThrottleSlot() {
        this.timerTask = new TaskDispatchRunnable(this, 26);
    }
}

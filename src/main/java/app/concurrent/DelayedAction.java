/*
 * Runs a task once after a delay by posting it on the host's target View, with a countdown that
 * can be paused and resumed. pending marks a countdown that has started, paused one that was
 * stopped, deadline the uptime at which it is due, and remaining the time left at pause (-1 when
 * there is none).
 */
package app.concurrent;

import android.os.SystemClock;
import android.view.View;

import app.task.TaskRunnable;

import app.util.MultiHolder;

public final class DelayedAction {
    public boolean pending = false;
    public boolean paused = false;
    public long deadline = 0;
    public long remaining = -1;
    public int attempts = 0;
    public final MultiHolder host;
    public final long delay;
    public final DelayProvider provider;
    public final TaskRunnable task;

    public DelayedAction(MultiHolder host, long delay, DelayProvider delayProvider, Runnable runnable) {
        this.host = host;
        this.delay = delay;
        this.provider = delayProvider;
        this.task = new TaskRunnable(26, this, runnable);
    }

    // Stops the countdown and keeps the time that was left.
    public final void cancel() {
        if (this.pending && !this.paused) {
            if (this.deadline > 0) {
                long now = SystemClock.uptimeMillis();
                remaining = this.deadline - now;
                if (remaining < 0) remaining = 0;
                ((View) host.target).removeCallbacks(task);
            } else {
                this.remaining = 0;
            }
            this.paused = true;
        }
    }

    /**
     * A running countdown is left as it is. A paused one resumes with the time it kept, and
     * otherwise a new countdown of the full delay starts.
     */
    public final void schedule() {
        if (this.pending && !this.paused) return;

        TaskRunnable task = this.task;
        View target = (View) this.host.target;

        if (this.pending) {
            // Resume with the time left when paused
            long wait = this.remaining;
            if (wait >= 0) {
                this.remaining = -1;
            } else {
                wait = 0;
            }

            this.deadline = SystemClock.uptimeMillis() + wait;
            target.postDelayed(task, wait);
            this.paused = false;
        } else {
            this.pending = true;
            this.paused = false;

            long now = SystemClock.uptimeMillis();
            this.deadline = now + delay;
            target.postDelayed(task, delay);
        }
    }
}

/*
 * A Runnable wrapper carrying a priority and a cancel flag, used by PlayerExecutor's player-thread
 * mode. Once cancelled, run skips both the wrapped task and the onExecute hook. It still removes
 * itself from its executor's queue, so cancelled tasks leave the list as well.
 */
package music.player;

import app.util.Logger;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PriorityTask implements Runnable {
    public final AtomicBoolean cancelled;
    public PlayerExecutor executor;
    public final int priority;
    public final Runnable task;

    public PriorityTask(int priority, Runnable task) {
        this.priority = priority;
        this.task = task;
        this.cancelled = new AtomicBoolean(false);
    }

    public void onExecute() {
    }

    @Override
    public final void run() {
        if (!this.cancelled.get()) {
            if (this.task != null) {
                this.task.run();
            }
            onExecute();
        }
        if (this.executor != null) {
            PlayerExecutor playerExecutor = this.executor;
            synchronized ((byte[]) playerExecutor.lock) {
                ((LinkedList) playerExecutor.queue).remove(this);
            }
        }
        if (Logger.inCompany) {
        }
    }
}

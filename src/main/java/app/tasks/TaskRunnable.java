/*
 * Runs an optional Runnable under a priority. While it runs, the instance is published in the
 * shared static currentTask, and currentTask is cleared afterwards even when the task throws.
 */
package app.tasks;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class TaskRunnable implements Runnable {
    public static final AtomicReference<TaskRunnable> currentTask = new AtomicReference<>();
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final int priority;
    public Runnable task;
    
    public TaskRunnable(int priority) {
        this.priority = priority;
    }  public TaskRunnable(int priority, Runnable task) {
        this.priority = priority;
        this.task = task;
    }

    
    public void onAfterRun() {
    }

    @Override
    public final void run() {
        // run itself never sets started, so whatever sets it decides whether this call is skipped.
        if (started.get()) return;

        currentTask.set(this);
        try {
            if (task != null) {
                task.run();
            }
            onAfterRun();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            currentTask.set(null);
        }
    }
}

/*
 * An Executor with two modes set by the constructor. The no-argument form wraps each task in a
 * PriorityTask, posts it to a lazily started PlayerThread and keeps it in a LinkedList until it
 * finishes, so a newer prioritised task can cancel older queued ones. The ExecutorService form
 * queues tasks in an ArrayDeque and hands them one at a time to that service through runNext.
 */
package music.player;

import android.os.Handler;

import app.player3.UiTask;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class PlayerExecutor implements Executor {
    // 0: tasks run on the player thread, 1: tasks run one by one on the given executor
    public final int type;
    /**
     * In mode 0 this is a byte[] used only as the lock for creating the handler; in mode 1 it is
     * the ExecutorService that runs the tasks.
     */
    public final Object executorService;
    /**
     * In mode 0 this is the player thread's Handler, created on first use; in mode 1 it is the
     * task currently handed to the service, or null when idle.
     */
    public volatile Object handler;
    public final AbstractCollection queue;
    public final Object lock;

    private final void enqueue(Runnable runnable) {
        PriorityTask priorityTask;
        if (runnable instanceof PriorityTask) {
            priorityTask = (PriorityTask) runnable;
        } else {
            // Plain runnables get priority -1, which neither cancels other tasks nor can be
            // cancelled.
            priorityTask = new PriorityTask(-1, runnable);
        }
        priorityTask.executor = this;
        synchronized ((byte[]) this.lock) {
            if (priorityTask.priority != -1) {
                // A newer task cancels queued tasks of the same or lower priority.
                for (PriorityTask queuedTask : (LinkedList<PriorityTask>) this.queue) {
                    // For example, with queued tasks of priority 2 and 5 and a new priority-3
                    // task, only the priority-2 task is flagged; it is still run, but it skips its
                    // work and just removes itself.
                    if (queuedTask.priority != -1 && queuedTask.priority <= priorityTask.priority) {
                        queuedTask.cancelled.set(true);
                    }
                }
            }
            ((LinkedList) this.queue).add(priorityTask);
        }
        // Posting happens outside the lock; the task is already in the list, so a later task can
        // still cancel it until it runs.
        getHandler().post(priorityTask);
    }

    public final Handler getHandler() {
        if (this.handler == null) {
            synchronized ((byte[]) this.executorService) {
                if (this.handler == null) {
                    PlayerThread playerThread = new PlayerThread("PlayerThread", -19);
                    playerThread.start();
                    synchronized ((byte[]) this.executorService) {
                        this.handler = new Handler(playerThread.getLooper());
                    }
                }
            }
        }
        return (Handler) this.handler;
    }

    /**
     * In mode 0 this also counts a task that is running, since tasks leave the list only at the
     * end of their run.
     */
    public boolean hasPending() {
        synchronized (this.lock) {
            return !this.queue.isEmpty();
        }
    }

    public final void runNext() {
        synchronized (this.lock) {
            // Takes the next queued task as the current one; on an empty queue the field becomes
            // null, which lets the next execute call start its task at once.
            this.handler = (Runnable) ((ArrayDeque) this.queue).poll();
            if (this.handler != null) {
                ((ExecutorService) this.executorService).execute((Runnable) this.handler);
            }
        }
    }

    public PlayerExecutor() {
        this.type = 0;
        this.executorService = new byte[0];
        this.lock = new byte[0];
        this.queue = new LinkedList();
    }

    public PlayerExecutor(ExecutorService executor) {
        this.type = 1;
        this.executorService = executor;
        this.queue = new ArrayDeque();
        this.lock = new Object();
    }

    @Override
    public final void execute(Runnable r) {
        switch (this.type) {
            case 0:
                enqueue(r);
                return;
            default:
                synchronized (this.lock) {
                    ((ArrayDeque) this.queue).add(new UiTask(this, 22, r, false));
                    // A task starts right away only when none is current; otherwise it waits in
                    // the deque for a later runNext.
                    if (this.handler == null) {
                        runNext();
                    }
                }
                return;
        }
    }
}

package app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background worker: tasks handed to it run one after another off the main thread,
 * so a task may wait (a volume fade) without holding up the player's own executor.
 */
public final class TaskExecutor implements Executor {
    private static final TaskExecutor instance = new TaskExecutor();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        worker.execute(task);
    }
}

package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks by kind: kind 0 (the shared instance, for file operations) one at a time on a
 * background thread, in the order they came; kind 1 on the main thread.
 */
public final class TaskExecutor implements Executor {
    private static TaskExecutor instance;
    private static ExecutorService background;

    public final int kind;

    public TaskExecutor(int kind) {
        this.kind = kind;
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor(0);
        }
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        if (kind == 1) {
            new Handler(Looper.getMainLooper()).post(task);
            return;
        }
        synchronized (TaskExecutor.class) {
            if (background == null) {
                background = Executors.newSingleThreadExecutor();
            }
        }
        background.execute(task);
    }
}

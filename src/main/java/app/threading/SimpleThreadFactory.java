package app.threading;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the background threads of the resource cache: kind 1 runs them at background priority.
 */
public class SimpleThreadFactory implements ThreadFactory {
    public final int kind;

    public SimpleThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(() -> {
            if (kind == 1) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            }
            runnable.run();
        }, "resource-cache");
    }
}

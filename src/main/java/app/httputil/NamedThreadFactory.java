/*
 * Hands out unstarted threads that all share one name and one daemon flag, each built fresh around
 * the given runnable.
 */
package app.httputil;

import java.util.concurrent.ThreadFactory;

/**
 * Makes threads with one name, daemon or not.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final boolean daemon;

    public NamedThreadFactory(String name, boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        // A daemon thread does not keep the process alive once every non-daemon thread has ended.
        thread.setDaemon(daemon);
        return thread;
    }
}

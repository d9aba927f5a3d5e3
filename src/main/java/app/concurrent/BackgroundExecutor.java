package app.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a player's commands one at a time, in the order they were given, on its own thread. The
 * thread ends after a while without work and a new one starts with the next command.
 */
public final class BackgroundExecutor extends ThreadPoolExecutor {

    public BackgroundExecutor() {
        super(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("BackgroundExecutor"));
        allowCoreThreadTimeOut(true);
    }
}

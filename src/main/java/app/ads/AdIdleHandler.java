package app.ads;

import android.os.MessageQueue;

/**
 * Runs an ad load when the main thread has nothing else to do, once.
 */
public class AdIdleHandler implements MessageQueue.IdleHandler {
    public final AdLoadTask task;

    public AdIdleHandler(AdLoadTask task) {
        this.task = task;
    }

    @Override
    public boolean queueIdle() {
        task.run();
        return false;
    }
}

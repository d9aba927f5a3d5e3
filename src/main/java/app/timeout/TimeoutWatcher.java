package app.timeout;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Watches requests that might hang: each one posts a TimeoutMessage under its own id (from
 * counter) and removes it when done, so only a request still running when the delay ends gets
 * its task run (which closes its connection).
 */
public final class TimeoutWatcher implements Handler.Callback {
    private static TimeoutWatcher instance;

    public final AtomicInteger counter = new AtomicInteger();
    private Handler handler;

    public static synchronized TimeoutWatcher getInstance() {
        if (instance == null) {
            instance = new TimeoutWatcher();
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("TimeoutWatcher");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
        }
        return handler;
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.obj instanceof TimeoutMessage) {
            ((TimeoutMessage) message.obj).task.run();
        }
        return true;
    }
}

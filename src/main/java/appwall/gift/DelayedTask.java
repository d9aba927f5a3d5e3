/*
 * Wraps a runnable with a delay and, on schedule, queues message 1 on a main-looper handler after
 * the delay minus any elapsed time, recording when the wait began.
 */
package appwall.gift;

import app.audio.ServiceMessageHandler;

import android.os.Looper;
import android.os.SystemClock;

public final class DelayedTask {

    public final ServiceMessageHandler handler = new ServiceMessageHandler(this, Looper.getMainLooper(), 7);

    public boolean scheduled;
    public final Runnable task;
    public final long delay;
    public long elapsed, startTime;

    public DelayedTask(Runnable r, long timeout) {
        // A timeout of 2000 ms or less becomes 10000 ms, so 1500 turns into 10000 while 3000 is
        // kept.
        if (timeout <= 2000L) {
            timeout = 10000L;
        }
        this.delay = timeout;
        this.task = r;
    }

    public final void schedule() {
        // While scheduled is true, later calls do nothing, so message 1 is queued only once.
        if (!scheduled) {
            scheduled = true;
            handler.removeMessages(1);
            // The remaining wait is clamped at zero: with delay 10000 and elapsed 12000 the
            // message is sent at once.
            long delay = Math.max(0L, this.delay - elapsed);
            handler.sendEmptyMessageDelayed(1, delay);
            startTime = SystemClock.elapsedRealtime();
        }
    }
}

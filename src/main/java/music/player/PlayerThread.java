/*
 * A HandlerThread for player work whose run adds nothing beyond the base looper loop;
 * PlayerExecutor starts it and posts tasks to it.
 */
package music.player;

import android.os.HandlerThread;

import app.util.Logger;

public final class PlayerThread extends HandlerThread {
    @Override
    public final void run() {
        if (Logger.inCompany) {
        }
        super.run();
    }

    public PlayerThread(String name, int priority) {
        super(name, priority);
    }
}

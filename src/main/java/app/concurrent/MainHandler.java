package app.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.glue.TagIdPool;

// Runs tagged tasks on the main thread; posting a tag again replaces its pending task.
public final class MainHandler extends Handler {
    public static int nextId;
    public static final MainHandler mainHandler = new MainHandler(Looper.getMainLooper());
    /**
     * Message what values are ids taken from this pool for each tag.
     */
    public static final TagIdPool tokenPool = new TagIdPool(6);

    public MainHandler(Looper looper) {
        super(looper);
    }

    public static void postDelayedTag(String tag, Runnable task, long delay) {
        MainHandler handler = mainHandler;
        int id = tokenPool.obtainId(tag);
        // Removing messages with this id before sending leaves at most one pending task for it.
        handler.removeMessages(id);
        handler.sendMessageDelayed(handler.obtainMessage(id, task), delay);
    }

    public static void cancelPlayNext() {
        TagIdPool pool = MainHandler.tokenPool;
        int id = pool.obtainId("TAG_PLAY_NEXT");
        // Removed messages never reach handleMessage, so the id is released here instead.
        pool.releaseId(id);
        MainHandler.mainHandler.removeMessages(id);
    }

    @Override
    public final void handleMessage(Message message) {
        Object object = message.obj;
        // The id is released before the task runs, so a task that posts its own tag again keeps
        // the new message's id; it is released even if obj is not a Runnable.
        tokenPool.releaseId(message.what);
        if (object instanceof Runnable) {
            ((Runnable) object).run();
        }
    }
}

/*
 * Runs one download on the thread that calls run and posts its notices to the main looper: a start
 * notice before the strategy runs, then the result. The request reuses AdSlotManager fields:
 * context holds the URL, sectionPositions holds a tag string and headerCount goes to the wrapped
 * strategy. With no tag, CompatHelper(13) is used on its own. Otherwise it is wrapped in a
 * PlaybackController.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.KindTask;

import app.compat.CompatHelper;
import app.player.PlaybackController;
import app.task.TaskRunnable;
import app.ui.music.MusicIndexController;
import app.util.Logger;
import app.util.PaddingInsetsListener;

public final class DownloadTask implements Runnable {
    public boolean cancelled;
    public final Handler handler;
    public final MusicIndexController manager;
    public final AdSlotManager request;
    public final DownloadStrategy strategy;
    public final PaddingInsetsListener buffer;

    public DownloadTask(MusicIndexController manager, AdSlotManager request) {
        this.manager = manager;
        this.buffer = new PaddingInsetsListener();
        this.request = request;
        // Every notice posted through this handler runs on the main thread, in the order it was
        // posted.
        this.handler = new Handler(Looper.getMainLooper());
        String tag = (String) request.sectionPositions;
        if (tag == null) {
            this.strategy = new CompatHelper(13);
        } else {
            this.strategy = new PlaybackController(new CompatHelper(13), tag, request.headerCount, 1);
        }
    }

    /**
     * Progress moves to the main thread through TagStateNotifier, which hands it to the manager's
     * tag states.
     */
    public final void postProgress(String tag, long bytesDownloaded, long totalBytes) {
        this.handler.post(new TagStateNotifier(this, tag, bytesDownloaded, totalBytes));
    }


    @Override
    public final void run() {
        AdSlotManager request = this.request;
        String url = (String) request.context;
        this.handler.post(new TaskRunnable(4, this, url));
        // This call blocks the current thread until the strategy returns its result.
        int result = this.strategy.download(request, this.buffer, this);
        boolean inCompany = Logger.inCompany;
        // The result is posted after the start notice on the same handler, so it is delivered
        // after it.
        this.handler.post(new KindTask(this, (String) request.context, result));
    }

    @Override
    public String toString() {
        return "DownloadTask{mDownloadUrl=" + ((String) this.request.context) + "}";
    }
}

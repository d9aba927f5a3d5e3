/*
 * Loads a cover bitmap for a media item at a view's size on a background executor and hands it to
 * a listener on the main thread. loadCover starts the work, and deliverBitmap is the return path,
 * calling the listener directly or posting an InsetTask with the same arguments to a main-looper
 * Handler. While isAttached is true, no load starts and no bitmap is passed on.
 */
package app.indexbar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.ads3.TaskHelper;
import app.media.tasks.PlaybackManager;
import app.thumbnail.BitmapCallback;
import app.thumbnail.ThumbnailGridTask;
import app.util.InsetTask;
import app.video.list.DeferredTask;

import com.prisario.mediaplayer.entity.MediaItem;

import music.player.PlayerExecutor;

import sound.effect.equalizer.musicplayer.R;

public final class CenterToast {
    public boolean isAttached;
    public Object coverListener;
    public Object executor;
    public Object handler;
    public Object hideTask;

    public CenterToast() {
        this.executor = new PlayerExecutor();
        this.handler = new Handler(Looper.getMainLooper());
        this.hideTask = new TaskHelper(7);
    }

    public static void deliverBitmap(CenterToast dispatcher, int generation, MediaItem coverSource, Bitmap bitmap) {
        PlaybackManager.getInstance();
        // The listener is called only on the main thread; from any other thread the arguments go
        // into an InsetTask posted to the Handler.
        if (PlaybackManager.isMainThread()) {
            if (dispatcher.isAttached) {
                return;
            }
            BitmapCallback callback = (BitmapCallback) dispatcher.coverListener;
            if (callback != null) {
                callback.onBitmapReady(generation, bitmap);
                return;
            }
            return;
        }
        ((Handler) dispatcher.handler).post(new InsetTask(dispatcher, generation, coverSource, bitmap));
    }

    public void loadCover(View view, MediaItem mediaItem) {
        // A zero width gives no target size, so the request is posted to the view as a
        // DeferredTask, unless the view's selected_view tag reads "ready", in which case nothing
        // happens.
        if (view.getWidth() != 0) {
            if (isAttached) {
                return;
            }
            ThumbnailGridTask asyncTask = new ThumbnailGridTask(this, mediaItem, view.getWidth(), view.getHeight());
            ((PlayerExecutor) executor).execute(asyncTask);
        } else if ("ready".equals(view.getTag(R.id.selected_view))) {
        } else {
            view.post(new DeferredTask(this, 20, view, mediaItem));
        }
    }

    // Creates an empty instance whose fields are filled in by the caller.
    public CenterToast(int unused) {}
}

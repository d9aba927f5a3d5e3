/*
 * Background task of priority 11 that grabs one video frame at a millisecond time. It uses the
 * retriever that TaskHelper returns for the item and hands the result to the requesting
 * CenterToast. Decoding failures and out-of-memory errors are caught, and the request then
 * receives null.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.ads3.TaskHelper;
import app.indexbar.CenterToast;
import app.tasks.TaskRunnable;
import app.util.Logger;

import com.prisario.mediaplayer.entity.MediaItem;

public final class FrameGrabTask extends TaskRunnable {
    public final CenterToast request;
    public final MediaItem item;
    public final int timeMs;

    public FrameGrabTask(CenterToast request, MediaItem item, int timeMs) {
        super(11);
        this.request = request;
        this.item = item;
        this.timeMs = timeMs;
    }

    @Override
    public final void onAfterRun() {
        // An attached request gets nothing: the method returns without grabbing a frame or
        // delivering any result.
        if (this.request.isAttached) {
            return;
        }
        TaskHelper helper = (TaskHelper) this.request.hideTask;
        MediaItem item = this.item;
        int timeMs = this.timeMs;
        Bitmap bitmap = null;
        // Locking helper.items keeps other tasks that lock the same list from using the retriever
        // during this decode.
        synchronized (helper.items) {
            MediaMetadataRetriever retriever = helper.getRetriever(item);
            if (retriever != null) {
                try {
                    // Converts milliseconds to the microseconds getFrameAtTime expects: 1500 ms
                    // becomes 1500000 µs, queried at 1500001. Option 2 is OPTION_CLOSEST_SYNC.
                    long timeUs = timeMs * 1000L;
                    bitmap = retriever.getFrameAtTime(timeUs + 1, 2);
                } catch (OutOfMemoryError e) {
                    boolean l = Logger.inCompany;
                } catch (Exception e2) {
                    boolean l2 = Logger.inCompany;
                    bitmap = null;
                }
            }
        }
        // Runs even when bitmap is null, so the request always hears back for a failed grab.
        CenterToast.deliverBitmap(this.request, this.priority, this.item, bitmap);
    }
}

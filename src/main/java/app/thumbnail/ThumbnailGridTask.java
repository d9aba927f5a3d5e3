/*
 * Background task of priority 9 that builds a filmstrip bitmap of the requested size from evenly
 * spaced frames of one video. It reads the video's size, duration and rotation under the lock on
 * helper.items. It then sizes each frame to the full strip height and works out how many frames
 * fit across. Frames from the helper are drawn side by side, and the strip, or null when it cannot
 * be built, goes to the CenterToast.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import app.ads3.TaskHelper;
import app.indexbar.CenterToast;
import app.tasks.TaskRunnable;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.mediaplayer.entity.MediaItem;

public final class ThumbnailGridTask extends TaskRunnable {
    public final CenterToast request;
    public final MediaItem item;
    public final int width;
    public final int height;

    public ThumbnailGridTask(CenterToast request, MediaItem item, int width, int height) {
        super(9);
        this.request = request;
        this.item = item;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onAfterRun() {
        if (this.request.isAttached) {
            return;
        }
        TaskHelper helper = (TaskHelper) this.request.hideTask;
        MediaItem item = this.item;
        String videoWidthStr = null;
        String videoHeightStr = null;
        String durationStr = null;
        String rotationStr = null;

        synchronized (helper.items) {
            MediaMetadataRetriever retriever = helper.getRetriever(item);
            if (retriever != null) {
                try {
                    // Keys 18, 19, 9 and 24 are METADATA_KEY_VIDEO_WIDTH, VIDEO_HEIGHT, DURATION
                    // (in milliseconds) and VIDEO_ROTATION.
                    videoWidthStr = retriever.extractMetadata(18);
                    videoHeightStr = retriever.extractMetadata(19);
                    durationStr = retriever.extractMetadata(9);
                    rotationStr = retriever.extractMetadata(24);
                } catch (Exception e) {
                    boolean l = Logger.inCompany;
                }
            }
        }
        int videoWidth = AppUtils.parseIntOr(0, videoWidthStr);
        int videoHeight = AppUtils.parseIntOr(0, videoHeightStr);
        int duration = AppUtils.parseIntOr(0, durationStr);
        int rotation = AppUtils.parseIntOr(0, rotationStr);
        // A quarter or three-quarter turn swaps the displayed width and height.
        int rotationQuarters = rotation / 90;
        if (rotationQuarters % 2 != 0) {
            int t5 = videoWidth;
            videoWidth = videoHeight;
            videoHeight = t5;
        }
        // Any zero here means the layout cannot be worked out, so the request receives null
        // instead of a strip.
        if (videoWidth == 0 || videoHeight == 0 || this.width == 0 || this.height == 0 || duration == 0) {
            CenterToast.deliverBitmap(this.request, this.priority, this.item, null);
            return;
        }
        int displayedHeight = this.height;
        // Scales the frame to the strip height while keeping its aspect ratio: height 100 with a
        // 1920x1080 video gives 177.
        int frameDisplayWidth = (int) ((float) displayedHeight / videoHeight * videoWidth);
        // videoWidth is reused as the frame count. With width 800 it holds 800 / 177 = 4, and the
        // padding is (800 - 708) / 2 = 46.
        videoWidth = this.width / frameDisplayWidth;
        int horizontalPadding = (this.width - videoWidth * frameDisplayWidth) / 2;
        Bitmap thumbnail = null;
        try {
            // RGB_565 has no alpha channel and uses two bytes per pixel. If allocation runs out of
            // memory, the request receives null.
            thumbnail = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e2) {
            boolean l2 = Logger.inCompany;
            CenterToast.deliverBitmap(this.request, this.priority, this.item, null);
            return;
        }
        Canvas canvas = new Canvas(thumbnail);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        Rect src = new Rect();
        Rect dst = new Rect();
        // Draw evenly spaced frames side by side, centred horizontally.
        int i = 0;
        while (i < videoWidth) {
            // videoHeight holds the frame count while videoWidth briefly holds the frame time, and
            // the count is restored below.
            videoHeight = videoWidth;
            // Frame i is taken at (i + 1) / count of the duration: with 4 frames over 8000 ms that
            // is 2000, 4000, 6000 and 8000. The last frame sits at the very end.
            videoWidth = (int) ((((float) (i + 1)) / ((float) videoWidth)) * duration);
            TaskHelper taskHelper = (TaskHelper) this.request.hideTask;
            MediaItem mediaItem = this.item;
            rotation = this.height;
            // Asks the helper for a frame at the slot width and strip height, and the drawing
            // below scales whatever it returns into that slot.
            Bitmap originalBitmap = taskHelper.getFrameAtTime(mediaItem, videoWidth, frameDisplayWidth, rotation);
            videoWidth = videoHeight;
            if (originalBitmap != null) {
                int width = originalBitmap.getWidth();
                int height = originalBitmap.getHeight();
                src.set(0, 0, width, height);
                dst.set(0, 0, frameDisplayWidth, displayedHeight);
                // Slot i starts at i * frameDisplayWidth plus the padding: slot 2 in the example
                // above starts at 400.
                dst.offsetTo((i * frameDisplayWidth) + horizontalPadding, 0);
                canvas.drawBitmap(originalBitmap, src, dst, paint);
                // The frame is recycled once copied onto the canvas. A null frame leaves its slot
                // unpainted.
                originalBitmap.recycle();
            }
            i++;
        }
        CenterToast.deliverBitmap(this.request, this.priority, this.item, thumbnail);
    }
}

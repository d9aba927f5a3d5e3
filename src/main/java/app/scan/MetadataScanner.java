/*
 * Keeps per-scan state: the current item and path, start and end times, a listener, a lock and a
 * handler on the main looper. loadMetadata opens a MediaMetadataRetriever on a media item, reads
 * rotation, duration, width and height, and returns the rotation as an int.
 */
package app.scan;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.work.IntValue;

import app.audio.ServiceMessageHandler;
import app.compat.ListIndexUtil;
import app.util.AppUtils;
import app.util.Logger;
import app.util.PaddingInsetsListener;

import com.prisario.mediaplayer.entity.MediaItem;

public final class MetadataScanner {
    public static boolean running;
    public MediaItem currentItem;
    public String currentPath;
    public final ServiceMessageHandler handler;
    public ScanListener listener;
    public final PaddingInsetsListener scanLock;
    public long scanEnd;
    public long scanStart;

    public MetadataScanner() {
        this.scanLock = new PaddingInsetsListener();
        // Bound to the main looper, so messages sent to this handler are handled on the main
        // thread.
        this.handler = new ServiceMessageHandler(this, Looper.getMainLooper(), 11);
    }

    /**
     * Always returns a new IntValue, even when the retriever fails; in that case the extracted strings
     * stay null.
     */
    public static IntValue loadMetadata(MediaItem mediaItem) {
        String rotation = null;
        String duration = null;
        String width = null;
        String height = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // If setting the data source throws, no key is extracted and all four strings stay
            // null.
            ListIndexUtil.setDataSource(retriever, mediaItem);
            // keys: 24 rotation, 9 duration, 18 width, 19 height
            rotation = retriever.extractMetadata(24);
            duration = retriever.extractMetadata(9);
            width = retriever.extractMetadata(18);
            height = retriever.extractMetadata(19);
        } catch (Exception unused) {
            boolean logged = Logger.inCompany;
        } finally {
            // Release sits in finally, so the retriever is freed even when extraction throws; an
            // error while releasing is swallowed too.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception unused2) {
                    boolean logged = Logger.inCompany;
                }
            }
        }
        IntValue result = new IntValue();
        AppUtils.parseIntOr(0, width);
        AppUtils.parseIntOr(0, height);
        // Only the rotation is stored, parsed with default 0; for example, "90" gives 90 and null
        // gives 0.
        result.value = AppUtils.parseIntOr(0, rotation);
        AppUtils.parseIntOr(0, duration);
        return result;
    }
}

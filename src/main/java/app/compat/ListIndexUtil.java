package app.compat;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import app.util.ActivityTracker;
import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.IOException;

/**
 * Platform calls with their version differences: pinning a shortcut, and opening a video for
 * metadata by its content Uri when its path can't be read.
 */
public final class ListIndexUtil {

    private ListIndexUtil() {
    }

    /** False when the launcher doesn't pin shortcuts. */
    public static boolean requestPinShortcut(Context context, ShortcutInfoCompat shortcut) {
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    /** On Android 11 and later an unreadable path goes through the video's content Uri. */
    public static void setDataSource(MediaMetadataRetriever retriever, MediaItem item) {
        if (AppUtils.isSdkAtLeast(30) && !new File(item.path).canRead()) {
            try {
                retriever.setDataSource(ActivityTracker.getInstance().getApplication(),
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.status));
                return;
            } catch (Exception e) {
                // the path below
            }
        }
        retriever.setDataSource(item.path);
    }

    /** The same for a MediaExtractor; a path that fails throws. */
    public static void setDataSource(MediaExtractor extractor, MediaItem item) throws IOException {
        if (AppUtils.isSdkAtLeast(30) && !new File(item.path).canRead()) {
            try {
                extractor.setDataSource(ActivityTracker.getInstance().getApplication(),
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.status), null);
                return;
            } catch (Exception e) {
                // the path below
            }
        }
        extractor.setDataSource(item.path);
    }

    /**
     * Opens a video in a MediaPlayer, through its content Uri on Android 11 and later when its
     * path can't be read. 0 when it opened, 1 when it didn't.
     */
    public static int setDataSource(MediaPlayer player, MediaItem item) {
        try {
            if (AppUtils.isSdkAtLeast(30) && !new File(item.path).canRead()) {
                player.setDataSource(ActivityTracker.getInstance().getApplication(),
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.status));
            } else {
                player.setDataSource(item.path);
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }
}

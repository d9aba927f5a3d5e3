/*
 * Holds a fixed folder path on external storage, plus a media item field.
 */
package app.media.tasks;

import android.os.Environment;

import com.prisario.mediaplayer.entity.MediaItem;

public final class HideFileStore {
    public static final String hideDirPath = Environment.getExternalStorageDirectory() + "/VideoPlayer/Hide_File/";
    public MediaItem item;
}

package mediafile;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import app.file.FilePath;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * A video of the library as the file that a file operation works on.
 */
public final class MediaItemFile implements FilePath {
    public final MediaItem mediaItem;

    public MediaItemFile(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public String getPath() {
        return mediaItem.path;
    }

    /** The video's row in MediaStore (o_id, kept in position), or null without one. */
    @Override
    public Uri getUri(int type) {
        return mediaItem.position > 0 ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaItem.position) : null;
    }
}

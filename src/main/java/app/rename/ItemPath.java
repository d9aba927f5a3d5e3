package app.rename;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import app.file.MediaFilePath;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * A video that a file operation renames or moves: the item, and the path it goes to.
 */
public final class ItemPath implements MediaFilePath {
    public final MediaItem item;
    public final String path;

    public ItemPath(MediaItem item, String path) {
        this.item = item;
        this.path = path;
    }

    @Override
    public String getPath() {
        return item.path;
    }

    @Override
    public String getNewPath() {
        return path;
    }

    /** The video's row in MediaStore (o_id, kept in position), or null without one. */
    @Override
    public Uri getUri(int type) {
        return item.position > 0 ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.position) : null;
    }

    @Override
    public Uri getMediaUri(int type) {
        return getUri(type);
    }
}

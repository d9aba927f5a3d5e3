package app.media.holder;

import com.prisario.mediaplayer.entity.MediaItem;

/** Holds the media item that PaddingInsetsListener reads from a stream's source. */
public class MediaItemHolder {
    public MediaItem mediaItem;
}

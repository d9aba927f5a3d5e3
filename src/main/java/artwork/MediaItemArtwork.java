package artwork;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * A video's frame, loaded from the video file itself.
 */
public class MediaItemArtwork extends ArtworkRequest2 {
    public final MediaItem mediaItem;

    public MediaItemArtwork(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public String getImageUrl() {
        return mediaItem == null ? null : mediaItem.path;
    }
}

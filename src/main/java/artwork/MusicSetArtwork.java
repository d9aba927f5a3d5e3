package artwork;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * A video folder's cover: the frame of the video its query names as cover.
 */
public class MusicSetArtwork extends ArtworkRequest2 {
    public MediaSet musicSet;

    @Override
    public String getImageUrl() {
        return musicSet == null ? null : musicSet.coverPath;
    }
}

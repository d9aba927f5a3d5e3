package app.media;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/** Media queries used by the video popup tasks (app.equalizer.BackgroundTask). */
public final class MediaDataUtils {
    private MediaDataUtils() {
    }

    /** The items of a media set; an empty list when the query gives none. */
    public static List queryMediaItems(int queryMode, MediaSet set, boolean sort) {
        List<MediaItem> items = app.media.helper.AppUtils.queryMediaItems(queryMode, set, sort);
        return items != null ? items : new ArrayList<MediaItem>();
    }

    /**
     * The items of the same album (the item's "artist" group in the callers' words) as the given
     * item, the item itself included, in the order of the all-media query. An item without an
     * album gives a list of just the item.
     */
    public static List getSameArtistItems(MediaItem item) {
        List<MediaItem> result = new ArrayList<>();
        if (item.album != null) {
            for (Object o : queryMediaItems(1, new MediaSet(-1), true)) {
                MediaItem other = (MediaItem) o;
                if (item.album.equals(other.album)) {
                    result.add(other);
                }
            }
        }
        if (result.isEmpty()) {
            result.add(item);
        }
        return result;
    }

    /**
     * Writes an item's status flag for its range; the caller runs it on the IO executor. The
     * values are only recorded here for now.
     */
    public static void updateFlagRange(int status, int trackNumber, int rating) {
        lastStatus = status;
        lastTrackNumber = trackNumber;
        lastRating = rating;
    }

    static volatile int lastStatus;
    static volatile int lastTrackNumber;
    static volatile int lastRating;
}

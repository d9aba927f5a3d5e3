/*
 * Comparators for media items, media sets and music sets, chosen by an int sort kind and read from
 * saved settings. The two factories map a stored preference string to a concrete comparator and
 * then apply the stored reverse flag. compare casts both arguments to the type that the kind
 * expects, so a list must hold only that type.
 */
package app.sort;

import app.settings2.VideoSettings;
import app.sort2.MediaItemComparator;
import app.util2.Preferences;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.entity.MusicSet;

import java.util.Comparator;

import sorting.MusicSetComparator;
import sorting.MusicSetCountComparator;

public class SortComparator implements Comparator {
    public boolean reverse;
    public final int sortKind;

    public SortComparator(int kind) {
        this.sortKind = kind;
    }

    /**
     * Maps pref_video_sort_style to a comparator: video_size gives kind 2, video_duration 1,
     * video_date (also the default when unset) 0. Any other value falls back to title order on
     * MediaItem.
     */
    public static SortComparator currentVideoSort() {
        String value = VideoSettings.getInstance().prefs.getString("pref_video_sort_style", "video_date");
        SortComparator comparator;
        if ("video_size".equals(value)) {
            comparator = new MediaItemComparator(2);
        } else if ("video_duration".equals(value)) {
            comparator = new MediaItemComparator(1);
        } else if ("video_date".equals(value)) {
            comparator = new MediaItemComparator(0);
        } else {
            comparator = new SortComparator(1);
        }
        boolean reverse = VideoSettings.getInstance().prefs.getBoolean("pref_video_sort_reverse", false);
        // Goes through setReverse, so a subclass override decides how the flag is stored.
        comparator.setReverse(reverse);
        return comparator;
    }

    public static SortComparator currentPlaylistSort() {
        String d = Preferences.getInstance().getString("playlist_sort", "default");
        boolean reverse = Preferences.getInstance().getBoolean("playlist_sort_reverse", false);
        // Falls back to kind 2, which orders MusicSet objects by their sort field.
        SortComparator comparator = "name".equals(d) ? new MusicSetComparator(1) : "amount".equals(d) ? new MusicSetCountComparator(0) : "date".equals(d) ? new MusicSetComparator(0) : new SortComparator(2);
        // Writes the field directly, so an override of setReverse is not involved here.
        comparator.reverse = reverse;
        return comparator;
    }

    /**
     * A null title on a sorts a after b, and otherwise a null title on b puts a first. When both
     * are null, a is still reported as greater. Non-null titles compare case-insensitively, so
     * "abc" and "ABC" give 0.
     */
    public int compareByTitle(MediaItem a, MediaItem b) {
        String title = a.title;
        if (title == null) {
            return 1;
        }
        return b.title == null ? -1 : title.compareToIgnoreCase(b.title);
    }

    /**
     * Orders media sets by thumbnail rather than name, with the same null handling as
     * compareByTitle.
     */
    public int compareByName(MediaSet a, MediaSet b) {
        String thumbnail = a.thumbnail;
        if (thumbnail == null) {
            return 1;
        }
        return b.thumbnail == null ? -1 : thumbnail.compareToIgnoreCase(b.thumbnail);
    }

    /**
     * A set with id 1 is pinned first whatever the reverse flag. Otherwise sort values 3 and 5
     * give -2, or 2 when reverse is set. Within this class only this comparison applies reverse.
     */
    public int compareMusicSet(MusicSet a, MusicSet b) {
        if (a.id == 1) {
            return -1;
        }
        if (b.id == 1) {
            return 1;
        }
        int result = a.sort - b.sort;
        return reverse ? -result : result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Kind 0 compares MediaSet, kind 1 compares MediaItem, and every other kind compares
        // MusicSet.
        switch (sortKind) {
            case 0:
                return compareByName((MediaSet) o1, (MediaSet)o2);
            case 1:
                return compareByTitle((MediaItem) o1, (MediaItem) o2);
            default:
                return compareMusicSet((MusicSet) o1, (MusicSet)o2);
        }
    }

    /**
     * Both branches store the value unchanged. Subclasses override this to store something else.
     */
    public void setReverse(boolean value) {
        switch (sortKind) {
            case 0:
                this.reverse = value;
                return;
            default:
                this.reverse = value;
                return;
        }
    }
}

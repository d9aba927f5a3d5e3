/*
 * Orders media sets either by video count (kind 0) or by the modification time of the file at each
 * set's name (any other kind). Ties fall back to the case-insensitive thumbnail comparison from
 * SortComparator. The base is built with kind 0, so inherited code treats the arguments as
 * MediaSet.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;

public final class VideoSortComparator extends SortComparator {
    public final int kind;

    public VideoSortComparator(int kind) {
        super(0);
        this.kind = kind;
    }

    @Override
    public final int compareByName(MediaSet a, MediaSet b) {
        switch (kind) {
            case 0:
                // For example, counts 4 and 7 give -3, so the set with fewer videos sorts first.
                int diff = a.videoCount - b.videoCount;
                return diff == 0 ? super.compareByName(a, b) : diff;
            default:
                // Cache the file's modification time; 1 marks a set without a path.
                if (a.lastModified == 0L) {
                    if (a.name == null) {
                        a.lastModified = 1L;
                    } else {
                        // File.lastModified returns 0 for a missing file, which leaves the cache
                        // empty, so the file is queried again on the next comparison.
                        a.lastModified = new File(a.name).lastModified();
                    }
                }
                if (b.lastModified == 0L) {
                    if (b.name == null) {
                        b.lastModified = 1L;
                    } else {
                        b.lastModified = new File(b.name).lastModified();
                    }
                }
                long d = a.lastModified - b.lastModified;
                // For example, times 2000 and 1000 give 1. Equal times defer to the thumbnail
                // order.
                return d > 0L ? 1 : d < 0L ? -1 : super.compareByName(a, b);
        }
    }

    @Override
    public final int compare(Object o1, Object o2) {
        MediaSet a = (MediaSet) o1;
        MediaSet b = (MediaSet) o2;
        switch (kind) {
            case 0:
                return compareByName(a, b);
            default:
                return compareByName(a, b);
        }
    }

    @Override
    public final void setReverse(boolean newReverse) {
        switch (kind) {
            case 0:
                // Stores the negation, so passing false sets reverse to true.
                this.reverse = newReverse ^ true;
                return;
            default:
                this.reverse = newReverse ^ true;
                return;
        }
    }
}

/*
 * Compares media items by one numeric key chosen by sortMode: 0 uses date modified, 1 uses album
 * id, and any other value uses size. When the keys are equal, the base class's title comparison
 * decides the order.
 */
package app.sort2;

import app.sort.SortComparator;

import com.prisario.mediaplayer.entity.MediaItem;

public final class MediaItemComparator extends SortComparator {
    public final int sortMode;

    public MediaItemComparator(int sortMode) {
        super(1);
        this.sortMode = sortMode;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Every mode delegates to compareByTitle, where the key is actually chosen.
        switch (this.sortMode) {
            case 0:
                return compareByTitle((MediaItem) first, (MediaItem) second);
            case 1:
                return compareByTitle((MediaItem) first, (MediaItem) second);
            default:
                return compareByTitle((MediaItem) first, (MediaItem) second);
        }
    }

    @Override
    public final int compareByTitle(MediaItem mediaItem, MediaItem mediaItem2) {
        switch (this.sortMode) {
            case 0:
                // The long difference is reduced to its sign instead of being cast to int, so a
                // large gap can't overflow the result; for example, dates 5000 and 3000 give 1.
                long dateDiff = mediaItem.dateModified - mediaItem2.dateModified;
                if (dateDiff == 0) {
                    return super.compareByTitle(mediaItem, mediaItem2);
                }
                return dateDiff > 0 ? 1 : -1;
            case 1:
                long albumDiff = mediaItem.albumId - mediaItem2.albumId;
                if (albumDiff == 0) {
                    return super.compareByTitle(mediaItem, mediaItem2);
                }
                return albumDiff > 0 ? 1 : -1;
            default:
                long sizeDiff = mediaItem.size - mediaItem2.size;
                if (sizeDiff == 0) {
                    return super.compareByTitle(mediaItem, mediaItem2);
                }
                return sizeDiff > 0 ? 1 : -1;
        }
    }

    @Override
    public final void setReverse(boolean ascending) {
        switch (this.sortMode) {
            case 0:
                // Every mode stores the inverse of ascending, so passing true clears reverse and
                // passing false sets it.
                this.reverse = !ascending;
                return;
            case 1:
                this.reverse = !ascending;
                return;
            default:
                this.reverse = !ascending;
                return;
        }
    }
}

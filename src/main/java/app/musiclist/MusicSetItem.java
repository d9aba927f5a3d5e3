/*
 * Wraps a MusicSet as a search-result row, computing its display name and a lowercase copy once
 * for keyword matching.
 */
package app.musiclist;

import app.util.AppUtils;

import com.prisario.music.entity.MusicSet;

public final class MusicSetItem implements MusicListItem {
    public final MusicSet musicSet;
    public final String displayName;
    public final String lowerName;

    public MusicSetItem( MusicSet musicSet) {
        this.musicSet = musicSet;
        // Sets with id -6 store a path in name, so only the file-name part is shown and matched.
        if (musicSet.id == -6) {
            this.displayName = AppUtils.getFileNameOnly(musicSet.name, false);
        } else {
            this.displayName = musicSet.name;
        }
        this.lowerName = this.displayName.toLowerCase();
    }

    @Override
    public boolean matchesKeyword( String keyword) {
        return this.lowerName.contains(keyword);
    }

    @Override
    public boolean isSong() {
        return false;
    }

    @Override
    public boolean equals( Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MusicSetItem.class != o.getClass()) {
            return false;
        }
        MusicSet otherSet = ((MusicSetItem) o).musicSet;
        if (this.musicSet != null) {
            return this.musicSet.equals(otherSet);
        }
        if (otherSet == null) {
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        // Sets with id -4 get their own subtitle format; every other set shows its track count.
        if (this.musicSet.id == -4) {
            return app.util2.AppUtils.formatSetSubtitle(this.musicSet);
        }
        return app.util2.AppUtils.formatTrackCount(this.musicSet.musicCount);
    }

    @Override
    public String getName() {
        return this.displayName;
    }

    @Override
    public int hashCode() {
        return this.musicSet != null ? this.musicSet.hashCode() : 0;
    }
}

/*
 * Wraps a song as a search-result row, lowercasing title and artist once at construction so that
 * each filter pass only runs contains checks.
 */
package app.musiclist;

import com.prisario.music.entity.Music;

public final class MusicItem implements MusicListItem {
    public final Music music;
    public final String lowerName;
    public final String lowerDescription;

    /**
     * Title and artist must be non-null, since both are lowercased here.
     */
    public MusicItem( Music music) {
        this.music = music;
        this.lowerName = music.title.toLowerCase();
        this.lowerDescription = music.artist.toLowerCase();
    }

    @Override
    public boolean matchesKeyword( String keyword) {
        return this.lowerName.contains(keyword) || this.lowerDescription.contains(keyword);
    }

    @Override
    public boolean isSong() {
        return true;
    }

    @Override
    public boolean equals( Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MusicItem.class != o.getClass()) {
            return false;
        }
        Music otherMusic = ((MusicItem) o).music;
        if (this.music != null) {
            return this.music.equals(otherMusic);
        }
        if (otherMusic == null) {
            return true;
        }
        return false;
    }

    @Override
    public String getDescription() {
        return this.music.artist;
    }

    @Override
    public String getName() {
        return this.music.title;
    }

    @Override
    public int hashCode() {
        return this.music != null ? this.music.hashCode() : 0;
    }
}

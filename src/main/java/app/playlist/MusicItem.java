/*
 * Wraps a Music with a selection flag that starts true. Equality and hash code come only from the
 * wrapped Music, so two items for equal Music match in lists and sets.
 */
package app.playlist;

import com.prisario.music.entity.Music;

import java.util.ArrayList;

public final class MusicItem {
    public final Music music;
    public ArrayList selectedList;
    public boolean selected = true;

    public MusicItem(Music music) {
        this.music = music;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MusicItem.class != obj.getClass()) {
            return false;
        }
        return this.music.equals(((MusicItem) obj).music);
    }

    @Override
    public final int hashCode() {
        return this.music.hashCode();
    }
}

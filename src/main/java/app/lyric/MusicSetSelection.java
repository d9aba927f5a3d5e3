/*
 * Holds a music set, an original set and a changed flag, all assigned by callers.
 */
package app.lyric;

import com.prisario.music.entity.MusicSet;

public final class MusicSetSelection {
    public MusicSet musicSet;
    public boolean changed;
    public MusicSet originalSet;
}

/*
 * Pairs a song list with one MusicSet. The selection screen uses it as the payload for its load.
 */
package app.lyric;

import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

public final class MusicSetEdit {
    public ArrayList songs;
    public MusicSet set;
}

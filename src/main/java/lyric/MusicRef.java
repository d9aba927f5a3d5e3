/*
 * Wraps a single Music in a final field.
 */
package lyric;

import com.prisario.music.entity.Music;

public final class MusicRef {
    public final Music music;

    public MusicRef(Music music) {
        this.music = music;
    }
}

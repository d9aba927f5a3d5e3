/*
 * Single-method test deciding whether a Music is accepted.
 */
package app.player3;

import com.prisario.music.entity.Music;

public interface MusicPredicate {
    boolean test(Music music);
}

/*
 * Callback that receives an old and a new Music.
 */
package app.player3;

import com.prisario.music.entity.Music;

public interface MusicChangeListener {
    void onMusicChanged(Music oldMusic, Music newMusic);
}

/*
 * Callbacks for library, theme, playback, progress and current-track changes; BaseMusicFragment
 * gives each an empty default and registers with PlayerManager.
 */
package app.dialog4;

import app.event.progress.BaseThemeStyle;

import com.prisario.music.entity.Music;

public interface MusicStateListener {
    void onRefresh();

    void onThemeChanged(BaseThemeStyle style);

    void onPlayingChanged(boolean isPlaying);

    void onEvent(Object event);

    void onListChanged();

    void onProgressChanged(int progress);

    void onCurrentMusicChanged(Music music);
}

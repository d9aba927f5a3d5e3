package audio;

import app.dialog4.MusicStateListener;
import app.event.progress.BaseThemeStyle;

import com.prisario.music.entity.Music;

/**
 * The player listener the audio editor registers while it is open; the editor plays its own
 * preview, so it takes no action on the player's changes.
 */
public class PlayerListener implements MusicStateListener {

    @Override
    public void onRefresh() {
    }

    @Override
    public void onThemeChanged(BaseThemeStyle style) {
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public void onEvent(Object path) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onCurrentMusicChanged(Music path) {
    }
}

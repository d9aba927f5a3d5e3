package app.player3;

import app.player2.VideoPlayer;

/**
 * The player beside the music PlayerManager that video playback silences: the video editor's
 * preview player, while the editor holds one.
 */
public final class SecondaryPlayerManager {
    private static final SecondaryPlayerManager instance = new SecondaryPlayerManager();

    public VideoPlayer player;

    public static SecondaryPlayerManager getInstance() {
        return instance;
    }

    public void stop() {
        VideoPlayer player = this.player;
        if (player != null && player.isPlaying()) {
            player.pauseAsync();
        }
    }
}

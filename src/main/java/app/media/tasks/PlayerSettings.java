package app.media.tasks;

import app.playback.PlayerController;
import app.util.TaskExecutor;

/**
 * The video player's listener: it starts or pauses the controller on the background worker, and
 * fades the volume out before a pause of a non-video item when volume fade is on.
 */
public final class PlayerSettings implements PlaybackListener {
    public PlayerController controller;
    public boolean volumeFadeEnabled;

    @Override
    public void onPlaybackEvent(int code) {
        TaskExecutor.getInstance().execute(new SettingsTask(this, code));
    }
}

package app.media.tasks;

import app.playback.PlaybackState2;
import app.playback.PlayerCommand;
import app.playback.PlayerController;

/**
 * Runs a PlaybackListener code on the worker: 0 and 1 resume, 2 pauses, 3 pauses after a short
 * fade of the volume when the settings ask for it.
 */
public final class SettingsTask implements Runnable {
    public final PlayerSettings settings;
    public final int kind;

    public SettingsTask(PlayerSettings settings, int kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlayerController controller = settings.controller;
        if (kind == 0 || kind == 1) {
            controller.resumePlayback();
            return;
        }
        if (kind == 3 && settings.volumeFadeEnabled) {
            PlaybackState2 state = (PlaybackState2) controller.state;
            for (int step = 9; step >= 0 && controller.isPlaying(); step--) {
                synchronized (state) {
                    state.scale = step / 10.0F;
                }
                // Kind 5 applies the scaled volume under the player's lock.
                new PlayerCommand(controller, 5).run();
                try {
                    Thread.sleep(30L);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        controller.pausePlayback();
    }
}

package app.player3;

import app.playback2.PlayerController;

/**
 * Work queued on the player thread. Kind 0 saves the current play position, so that a restart of
 * the app resumes the song there.
 */
public final class PlayerTask implements Runnable {
    public final PlayerManager manager;
    public final int kind;

    public PlayerTask(PlayerManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PlayerController controller = manager.player;
        controller.saveProgress(controller.getProgress());
    }
}

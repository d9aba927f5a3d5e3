/*
 * Runnable for two PlayerManager jobs. Type 0 saves the player's current progress; any other type
 * refreshes the widget's mode.
 */
package app.player3;

import app.playback2.PlayerController;

public final class ServiceTask implements Runnable {
    public final int type;
    public final PlayerManager controller;

    public ServiceTask(PlayerManager controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Progress is saved only while playing; when playback is paused or stopped nothing
                // is written.
                if (controller.isPlaying()) {
                    PlayerController player = controller.player;
                    player.saveProgress(player.getProgress());
                    return;
                }
                return;
            default:
                controller.updateWidgetMode();
                return;
        }

    }
}

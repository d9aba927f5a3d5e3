package app.player3;

import com.prisario.music.service.MusicPlayService;

public final class ExitTask implements Runnable {
    public final int type;
    public final PlayerManager controller;

    public ExitTask(PlayerManager controller, int type) {
        this.type = type;
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Type 0 plays the current item. Type 1 sends the exit action only while the service is
        // running. Type 2 is notifyQueueChanged reposted to the main thread. Any other type saves
        // the queue.
        switch (type) {
            case 0:
                controller.playCurrent();
                return;
            case 1:
                if (MusicPlayService.isRunning) {
                    MusicPlayService.startWithAction(controller.application, "opraton_action_exit");
                    return;
                }
                return;
            case 2:
                controller.notifyQueueChanged();
                return;
            default:
                controller.saveQueue();
        }

    }
}

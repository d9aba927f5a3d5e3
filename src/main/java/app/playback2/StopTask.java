package app.playback2;


import music.player.PriorityTask;

/**
 * Stops playback on the player thread and frees the stream, then runs the follow-up (the exit of
 * the playback service). It cancels the plays still queued.
 */
public final class StopTask extends PriorityTask {
    public final PlayerController service;
    public final Runnable then;

    public StopTask(PlayerController service, Runnable then) {
        super(64, null);
        this.service = service;
        this.then = then;
    }

    @Override
    public final void onExecute() {
        try {
            PlayerController.stateLock.lock();
            service.player.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PlayerController.stateLock.unlock();
            service.handler.sendEmptyMessage(1);
        }
        if (then != null) {
            then.run();
        }
    }
}

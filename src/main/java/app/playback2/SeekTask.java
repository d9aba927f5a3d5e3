package app.playback2;


import music.player.PriorityTask;

/**
 * Seeks the current stream on the player thread. With immediate set, playback then starts (with
 * the fade-in when it is enabled). A newer seek cancels one still queued.
 */
public final class SeekTask extends PriorityTask {
    public final PlayerController service;
    public final int position;
    public final boolean immediate;

    public SeekTask(PlayerController service, int position, boolean immediate) {
        super(16, null);
        this.service = service;
        this.position = position;
        this.immediate = immediate;
    }

    @Override
    public final void onExecute() {
        try {
            PlayerController.stateLock.lock();
            service.player.seekTo(position);
            if (immediate && !service.player.isPlaying()) {
                PlayerController.toggleFade(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PlayerController.stateLock.unlock();
            service.playlist.clearPosition();
            service.handler.sendEmptyMessage(1);
        }
    }
}

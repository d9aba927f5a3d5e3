/*
 * Pauses playback while holding the controller's lock, and can also rewind to the start. Nothing
 * happens when the engine is not prepared. When it is playing, the MediaPlayer is paused and
 * message 1 goes to the handler. The follow-up task is posted only after the pause and the seek.
 * An exception also sends message 1, and the finally block releases the lock on every path.
 */
package app.playback;

import android.media.MediaPlayer;
import android.os.Build;

import androidx.appcompat.app.PlatformCalls;

import app.media.tasks.ControllerTask;
import app.tasks.TaskRunnable;
import app.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public final class PauseCommand extends TaskRunnable {
    public final PlayerController controller;

    public final ControllerTask onComplete;
    /**
     * When true, the player seeks back to position 0 whether or not it was playing.
     */
    public final boolean resetPosition;

    public PauseCommand(PlayerController controller, boolean resetPosition, ControllerTask controllerTask) {
        super(48);
        this.controller = controller;
        this.resetPosition = resetPosition;
        this.onComplete = controllerTask;
    }

    @Override
    public final void onAfterRun() {
        PlayerController controller = this.controller;

        ReentrantLock heldLock = (ReentrantLock) controller.lock;
        try {
            heldLock.lock();
            PlayerEngine engine = (PlayerEngine) controller.playerWrapper;
            boolean isPrepared = engine.isPrepared();

            // This early return still passes through finally, so the lock is released, but
            // onComplete is never posted in this case.
            if (!isPrepared) {
                return;
            }

            boolean isPlaying = engine.isPlaying();
            PlaybackHandler handler = (PlaybackHandler) controller.handler;
            if (isPlaying) {
                boolean inCompany = Logger.inCompany;
                MediaPlayer mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                // Message 1 is sent only when playback was actually running, so pausing an already
                // paused player sends nothing.
                handler.sendEmptyMessage(1);
            }

            if (resetPosition) {
                MediaPlayer mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer != null) {
                    // API 26 and newer seek through the closest-frame helper. Older versions use
                    // plain seekTo.
                    if (Build.VERSION.SDK_INT >= 26) {
                        PlatformCalls.seekToClosest(mediaPlayer, 0);
                    } else {
                        mediaPlayer.seekTo(0);
                    }
                }
            }

            if (onComplete != null) {
                // The task is posted to the handler rather than run here, so it runs on the
                // handler's thread instead of inline under this lock.
                handler.post(onComplete);
            }
        } catch (Exception e) {
            ((PlaybackHandler) controller.handler).sendEmptyMessage(1);
            boolean inCompany = Logger.inCompany;
        } finally {
            heldLock.unlock();
        }
    }


}

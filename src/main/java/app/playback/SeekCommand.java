/*
 * Seeks the player while holding the controller's lock. It then resets the controller's state and
 * posts the new position as message 3. When resumeAfter is set, it requests audio focus after the
 * lock is released.
 */
package app.playback;

import android.media.MediaPlayer;
import android.os.Build;

import androidx.appcompat.app.PlatformCalls;

import app.state.IntHolder;
import app.tasks.TaskRunnable;
import app.util.Logger;

import java.util.concurrent.locks.ReentrantLock;

public final class SeekCommand extends TaskRunnable {
    public final PlayerController controller;
    public final int position;
    public final boolean resumeAfter;

    public SeekCommand(PlayerController controller, int position, boolean resumeAfter) {
        super(16);
        this.controller = controller;
        this.position = position;
        this.resumeAfter = resumeAfter;
    }

    @Override
    public final void onAfterRun() {
        PlayerController controller = this.controller;
        ReentrantLock heldLock = (ReentrantLock) controller.lock;
        try {
            heldLock.lock();
            PlayerEngine engine = (PlayerEngine) controller.playerWrapper;
            // An unprepared engine skips the seek, but resetState and the position report below
            // still run.
            if (engine.isPrepared()) {
                int position = this.position;
                MediaPlayer mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer != null) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        PlatformCalls.seekToClosest(mediaPlayer, position);
                    } else {
                        mediaPlayer.seekTo(position);
                    }
                }
            }
            controller.resetState();
            PlaybackHandler handler = (PlaybackHandler) controller.handler;
            int playbackPosition = controller.getPlaybackPosition();
            // The reported position is read back from the controller after resetState rather than
            // taken from the requested value.
            handler.obtainMessage(3, new IntHolder(playbackPosition)).sendToTarget();
        } catch (Exception e) {
            ((PlaybackHandler) controller.handler).sendEmptyMessage(1);
            boolean inCompany = Logger.inCompany;
        } finally {
            heldLock.unlock();
        }
        // This runs outside the lock, and it also runs when the seek threw, because only the catch
        // block handled the error.
        if (resumeAfter) {
            PlayerController.requestAudioFocus(controller);
        }
    }
}

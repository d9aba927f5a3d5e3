/*
 * Prepares a media item on the engine while holding the controller's lock. When the engine is
 * already prepared and autoPlay is set, it only adjusts playback according to mode. Message 8 goes
 * to the handler before the lock is taken. Then message 7 is sent with arg1 0 before preparing and
 * with arg1 1 after. Modes 1 and 2 request audio focus, and video start positions depend on the
 * VideoSettings resume setting. When the inherited started flag is set, the engine is released. An
 * exception still sends message 7 with arg1 1, and finally releases the lock.
 */
package app.playback;

import app.settings2.VideoSettings;
import app.tasks.TaskRunnable;
import app.util.Logger;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public final class PrepareCommand extends TaskRunnable {
    public final PlayerController controller;
    /**
     * Sent as arg1 of message 8 (1 or 0). Together with the prepared state, it decides whether the
     * item is prepared again.
     */
    public final boolean autoPlay;
    public final MediaItem item;
    /**
     * Values 0, 1 and 2 are handled. Modes 1 and 2 lead to an audio focus request.
     */
    public final int mode;


    public PrepareCommand(PlayerController controller, boolean autoPlay, MediaItem item, int mode) {
        super(64);
        this.controller = controller;
        this.autoPlay = autoPlay;
        this.item = item;
        this.mode = mode;
    }

    @Override
    public final void onAfterRun() {
        MediaItem mediaItem = item;
        PlayerController controller = this.controller;
        ReentrantLock heldLock = (ReentrantLock) controller.lock;
        try {
            ((PlaybackHandler) controller.handler).obtainMessage(8, this.autoPlay ? 1 : 0, 0, mediaItem).sendToTarget();
            heldLock.lock();
            PlayerEngine engine = (PlayerEngine) controller.playerWrapper;
            boolean isPrepared = engine.isPrepared();

            AtomicBoolean started = this.started;
            PlaybackHandler handler = (PlaybackHandler) controller.handler;
            int mode = this.mode;
            // The item is prepared again when the engine is not prepared, or when autoPlay is
            // false even if it is prepared.
            if (!isPrepared || !autoPlay) {
                engine.release();
                handler.obtainMessage(7, 0, 0, mediaItem).sendToTarget();
                // Read before prepareItem. A status of -7 later stops a second release when
                // started is set.
                boolean isRelease = mediaItem.status == -7;

                int initPlayer = engine.prepareItem(mediaItem);
                // 0 from prepareItem counts as success. A video starts at 0 when the resume setting
                // is 1, otherwise at subtitleIndex, with 0 used when it equals albumId.
                if (mediaItem.isTypeVideo() && initPlayer == 0) {
                    if (VideoSettings.getInstance().getResumePlayVideo() == 1) {
                        controller.setStateAsync(0, false);
                    } else {
                        int resumePosition = mediaItem.subtitleIndex;
                        controller.setStateAsync(resumePosition == mediaItem.albumId ? 0 : resumePosition, false);
                    }
                }
                handler.obtainMessage(7, 1, 0, mediaItem).sendToTarget();

                // A zero result, or a set started flag, ends here. A nonzero result without
                // started falls through to track selection.
                if (initPlayer == 0 || started.get()) {
                    if (started.get()) {
                        if (!isRelease) {
                            engine.release();
                        }
                    } else {
                        if (mode == 1 || mode == 2) {
                            PlayerController.requestAudioFocus(controller);
                        }
                        // started is read again after the focus request because it is an
                        // AtomicBoolean that can change between reads.
                        if (started.get()) {
                            engine.release();
                        }
                    }
                    return;
                }
                // For a nonzero result, any pending message 5 is dropped. It is replaced by a
                // TrackSelection holding the result as index and whether mode 1 or 2 asked for
                // playback.
                boolean shouldPlay = mode == 1 || mode == 2;
                handler.removeMessages(5);
                TrackSelection trackSelection = new TrackSelection();
                trackSelection.selected = shouldPlay;
                trackSelection.index = initPlayer;
                handler.obtainMessage(5, trackSelection).sendToTarget();
                return;
            } else if (mode == 2) {
                if (controller.isPlaying()) {
                    PlayerController.notifyItemChanged(controller);
                } else {
                    PlayerController.requestAudioFocus(controller);
                }
            } else if (mode == 1 && !controller.isPlaying()) {
                if (VideoSettings.getInstance().getResumePlayVideo() == 1) {
                    controller.setStateAsync(0, false);
                }
                PlayerController.requestAudioFocus(controller);
                handler.obtainMessage(7, 1, 0, mediaItem).sendToTarget();
            } else if (mode == 0 && VideoSettings.getInstance().getResumePlayVideo() == 1) {
                controller.setStateAsync(0, true);
            }
            if (started.get()) {
                engine.release();
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
            ((PlaybackHandler) controller.handler).obtainMessage(7, 1, 0, mediaItem).sendToTarget();
        } finally {
            heldLock.unlock();
        }
    }
}

/*
 * Dispatches playback messages on the handler's looper by their what code. Code 3 forwards
 * progress. Code 1 refreshes the play state, the notification and a one-second progress timer.
 * Code 4 ends the current item, either advancing the queue or clearing it and stopping. Codes 5
 * and 6 report track events, 7 posts an item selection and may store the item, and 2 posts a
 * playlist refresh. The controller and player fields are shared by all branches; player may be
 * null, and branches 5 and 6, plus branch 1 without a Boolean payload, call controller without a
 * null check.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.helper.AppUtils;
import app.media.tasks.HideFileStore;
import app.media.tasks.MediaTask;
import app.player3.QueueResult;
import app.media.tasks.PlayQueue;
import app.media.tasks.PlaybackManager;
import app.media.tasks.SleepTimer;
import app.settings2.VideoSettings;
import app.state.BooleanHolder;
import app.state.IntHolder;
import app.state.MediaItemSelection;
import app.state.QueueChangedEvent;
import app.concurrent.ResourceHelper;
import app.util.Logger;

import app.event.EventBus;

import app.event.PlaylistRefreshEvent;

import java.util.ArrayList;
import java.util.Timer;

public final class PlaybackHandler extends Handler {
    public PlayerController controller;
    public PlaybackManager player;
    /**
     * Set only while the last code 1 saw playback running; it is created on start and cancelled
     * then nulled on stop, so at most one timer is scheduled.
     */
    public Timer progressTimer;
    /**
     * The play state as last computed by code 1; code 6 copies it into the TrackSelection it
     * builds.
     */
    public boolean playing;

    public PlaybackHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        boolean flag = Logger.inCompany;
        int what = msg.what;
        if (what == 3) {
            if (this.player != null) {
                this.player.onPlayProgress((IntHolder) msg.obj);
            }
        } else if (what == 1) {
            // A Boolean payload overrides the controller query; sendEmptyMessage(1) carries a null
            // obj, so in that case controller.isPlaying() decides.
            if (msg.obj instanceof Boolean) {
                this.playing = (Boolean) msg.obj;
            } else {
                this.playing = this.controller.isPlaying();
            }
            if (this.playing) {
                // The null check keeps a repeated "playing" message from starting a second timer;
                // ProgressTimerTask runs at once and then every 1000 ms.
                if (this.progressTimer == null) {
                    this.progressTimer = new Timer();
                    progressTimer.schedule(new ProgressTimerTask(this), 0, 1000);
                }
            } else if (this.progressTimer != null) {
                this.progressTimer.cancel();
                this.progressTimer = null;
            }
            if (this.player != null) {
                boolean isPlaying = this.playing;
                this.player.updateNotification(true);
                EventBus eventBus = EventBus.getInstance();
                // Subscribers to BooleanHolder receive the new play state even when no broadcast
                // follows.
                BooleanHolder holder = new BooleanHolder();
                holder.flag = isPlaying;
                eventBus.post(holder);
                MediaItem currentItem = this.player.getCurrentItem();
                // The system-wide play-state broadcast is sent only for items whose type is
                // unknown; its extras come from the item fields exactly as listed below, plus the
                // application's package name.
                if (currentItem.isTypeUnknown()) {
                    Intent intent = new Intent("com.android.music.playstatechanged");
                    intent.putExtra("id", currentItem.status);
                    intent.putExtra("track", currentItem.title);
                    intent.putExtra("duration", currentItem.albumId/*duration*/);
                    Context context = this.player.application;
                    intent.putExtra("package", context.getPackageName());
                    intent.putExtra("playing", isPlaying);
                    context.sendBroadcast(intent);
                    return;
                }
                return;
            }
            return;
        } else if (what == 4) {
            // Queued before the rest runs, so the play-state refresh is handled after this branch
            // has changed the queue.
            sendEmptyMessage(1);
            if (this.player != null) {
                this.player.updatePlayPosition(this.player.getCurrentItem().albumId);
                this.player.clearStopAfterCurrent();
                // An active sleep timer ends playback right here: it is switched off and
                // cancelled, and the queue is neither advanced nor cleared.
                if (this.player.sleepTimerOn) {
                    this.player.sleepTimerOn = false;
                    SleepTimer.getInstance().cancel();
                    return;
                }
                // Playback stops after this item when a video item is shown nowhere (display 0), or when the
                // video queue's mode index is 4. Otherwise the queue advances.
                boolean stopAfterItem = this.player.getCurrentItem().isTypeVideo() && this.player.getEffectConfig().d == 0 || AppUtils.getPlayModeIndex(this.player.videoQueue.order) == 4;
                boolean sequential = AppUtils.getPlayModeIndex(this.player.currentQueue.order) == 1;
                PlayerController playerController = this.player.player;
                // In sequential mode only continue when auto-play is on and the last item has not been reached
                if (!sequential || VideoSettings.getInstance().prefs.getBoolean("setting_auto_play_next", true) && this.player.currentQueue.index != this.player.currentQueue.items.size() - 1) {
                    if (!stopAfterItem) {
                        // moveNext(true) moves the queue index. A found item is prepared with 1 before
                        // the change is reported.
                        QueueResult next = this.player.currentQueue.moveNext(true);
                        if (next.succeed) {
                            playerController.prepareMedia(this.player.getCurrentItem(), 1);
                            this.player.handleChange(next);
                            return;
                        }
                        // When no next item exists, the current item is prepared with 0 and the
                        // state set to 0. A (true, false) result is reported, so this path stops
                        // playback without emptying the queue.
                        playerController.prepareMedia(this.player.getCurrentItem(), 0);
                        playerController.setStateAsync(0, false);
                        this.player.handleChange(QueueResult.create(true, false));
                        return;
                    }
                }
                // This point is reached when playback stops for good. The queue is emptied and the
                // player is stopped. An already empty queue reports QueueResult.DEFAULT instead of a
                // cleared result.
                EventBus.getInstance().post(new QueueChangedEvent());
                this.player.clearStopAfterCurrent();
                this.player.cancelSleepTimer();
                PlayQueue queue = this.player.currentQueue;
                ArrayList items = queue.items;
                QueueResult result;
                if (items.isEmpty()) {
                    result = QueueResult.DEFAULT;
                } else {
                    // The controller's pending position is dropped with the items.
                    queue.controller.resetState();
                    items.clear();
                    queue.index = 0;
                    queue.order.reset();
                    result = QueueResult.create(true, true);
                }
                // The player is stopped before handleChange reports the cleared or default result.
                playerController.stopAndNotify(true, null);
                this.player.handleChange(result);
                return;
            }
            return;
        } else if (what == 5) {
            if (this.player != null) {
                // Code 5 requires a TrackSelection in obj; any other payload fails the cast. The
                // current position is then pushed as progress.
                this.player.onPlayerEvent((TrackSelection) msg.obj);
                this.player.onPlayProgress(new IntHolder(this.controller.getPlaybackPosition()));
            }
            sendEmptyMessage(1);
            return;
        } else {
            boolean selected = true;
            if (what == 6) {
                if (this.player != null) {
                    boolean isPlaying = this.playing;
                    int index = msg.arg1;
                    // Code 6 carries only an index in arg1, so the selection is rebuilt from it
                    // and the last known playing flag.
                    TrackSelection trackSelection = new TrackSelection();
                    trackSelection.selected = isPlaying;
                    trackSelection.index = index;
                    this.player.onPlayerEvent(trackSelection);
                    this.player.onPlayProgress(new IntHolder(this.controller.getPlaybackPosition()));
                }
                sendEmptyMessage(1);
                return;
            } else if (what == 7) {
                MediaItem mediaItem = (MediaItem) msg.obj;
                // arg1 of 0 means selected; any nonzero value marks the item as deselected.
                if (msg.arg1 != 0) {
                    selected = false;
                }
                if (this.player != null) {
                    EventBus.getInstance().post(new MediaItemSelection(mediaItem, selected));
                    if (!selected) {
                        // A deselected item is stamped with the current time. It is handed to a
                        // background MediaTask and kept in the store only when its status is
                        // valid.
                        mediaItem.dateAdded = System.currentTimeMillis();
                        HideFileStore hiddenStore = this.player.playStats;
                        if (mediaItem.isValidStatus()) {
                            ResourceHelper.getIoExecutor().execute(new MediaTask(mediaItem, 1));
                            hiddenStore.item = mediaItem;
                        }
                    }
                    if (!selected) {
                        // Only the deselect path pushes a progress update, using the controller's
                        // current position.
                        this.player.onPlayProgress(new IntHolder(this.controller.getPlaybackPosition()));
                        return;
                    }
                    return;
                }
                return;
            } else if (what == 2) {
                if (this.player != null) {
                    // Code 2 only posts the refresh event and, unlike most other codes, does not
                    // queue a play-state refresh.
                    PlaylistRefreshEvent refreshEvent = new PlaylistRefreshEvent();
                    EventBus.getInstance().post(refreshEvent);
                }
            } else if (what == 8 && this.player != null) {
                MediaItem mediaItem2 = (MediaItem) msg.obj;
            }
        }
    }

}

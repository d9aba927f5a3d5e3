/*
 * Drives a MediaPlayer-backed engine for one playback state and also forwards layout-graph calls
 * to PlayerLayoutGraph, passing itself as the holder. Player methods first clear the play state,
 * then either act directly while holding the ReentrantLock (pause, resume) or queue a command on
 * the PlayerExecutor (prepare, stop, setStateAsync). Listener updates are posted through
 * MultiHolder as ListenerNotifyTask codes. Player methods cast the untyped fields, so those fields
 * must hold the player types before any player method runs.
 */
package app.playback;

import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import music.player.PlayerExecutor;
import app.media.tasks.ItemLoader;
import app.media.tasks.ControllerTask;
import app.media.tasks.ListenerNotifyTask;
import app.media.tasks.PlaybackListener;
import app.media.tasks.PlaybackManager;
import app.player3.PlayerManager;
import app.player3.SecondaryPlayerManager;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;
import androidx.constraintlayout.core.widgets.analyzer.DependencyNode;
import androidx.constraintlayout.core.widgets.analyzer.PlayerLayoutGraph;
import androidx.constraintlayout.core.widgets.analyzer.WidgetRun;

public final class PlayerController {
    // The object fields hold either layout-graph state or player state, depending on the caller.
    public Object handler;
    public Object listener;
    public Object playerWrapper;
    public Object state;
    /**
     * Guards direct engine calls in pausePlayback and resumePlayback; prepareMedia swaps it,
     * together with the executor, when it leaves an item whose status is -7.
     */
    public Object lock;
    /**
     * prepareMedia clears both flags before it queues its command.
     */
    public boolean layoutDirty;
    public Object executor;
    public boolean preparing;

    /**
     * Sends code 2 when the current item is a video and 3 otherwise, which includes the case where
     * there is no current item.
     */
    public static void notifyItemChanged(PlayerController controller) {
        MediaItem item = ((PlaybackState2) controller.state).getCurrentItem();
        PlaybackListener playbackListener = (PlaybackListener) controller.listener;
        if (item != null && item.isTypeVideo()) {
            MultiHolder.getInstance().post(new ListenerNotifyTask(playbackListener, 2));
            return;
        }
        MultiHolder.getInstance().post(new ListenerNotifyTask(playbackListener, 3));
    }

    public static void requestAudioFocus(PlayerController controller) {
        ItemLoader focusManager = ItemLoader.getInstance();
        // Pauses the main player if it is playing and stops the secondary player before asking for
        // focus.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
        SecondaryPlayerManager.getInstance().stop();
        // 3 = STREAM_MUSIC, 1 = AUDIOFOCUS_GAIN
        int result = focusManager.audioManager.requestAudioFocus(focusManager, 3, 1);
        if (Logger.inCompany) {
        }
        // Focus counts as granted only when the request returns 1; the focus-loss pause flag is
        // cleared only on a grant.
        boolean granted = 1 == result;
        focusManager.hasAudioFocus = granted;
        if (focusManager.pausedByFocusLoss && granted) {
            focusManager.pausedByFocusLoss = false;
        }
        PlaybackListener playbackListener = (PlaybackListener) controller.listener;
        // On a grant the listener gets 0 for video and 1 otherwise. On a denial it gets 3, the
        // same code that notifyItemChanged sends for non-video items.
        if (granted) {
            MediaItem item = ((PlaybackState2) controller.state).getCurrentItem();
            if (item != null && item.isTypeVideo()) {
                MultiHolder.getInstance().post(new ListenerNotifyTask(playbackListener, 0));
                return;
            }
            MultiHolder.getInstance().post(new ListenerNotifyTask(playbackListener, 1));
            return;
        }
        MultiHolder.getInstance().post(new ListenerNotifyTask(playbackListener, 3));
    }

    /**
     * Returns 0 until the engine is prepared. A positive play state, as stored by setStateAsync,
     * takes precedence: after setStateAsync(5000, true) the result is 5000 until resetState turns
     * it into -1. Otherwise the MediaPlayer position is used, with exceptions and negative values
     * clamped to 0.
     */
    public int getPlaybackPosition() {
        PlayerEngine engine = (PlayerEngine) this.playerWrapper;
        if (!engine.isPrepared()) {
            return 0;
        }
        PlaybackState2 playbackState = (PlaybackState2) this.state;
        int playState = playbackState.getPlayState();
        if (playState > 0) {
            return playbackState.getPlayState();
        }
        int position = 0;
        MediaPlayer mediaPlayer = engine.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (Exception exception) {
                if (Logger.inCompany) {
                }
                position = 0;
            }
        }
        return Math.max(0, position);
    }

    /** The player's state (a PlaybackState2 in the player role). */
    public Object getState() {
        return state;
    }

    /** True once the engine has prepared the current item. */
    public boolean isReady() {
        return ((PlayerEngine) playerWrapper).isPrepared();
    }

    public boolean isPlaying() {
        PlayerEngine engine = (PlayerEngine) this.playerWrapper;
        // An unprepared engine reports false, so the engine is queried only after preparation.
        if (!engine.isPrepared()) {
            return false;
        }
        return engine.isPlaying();
    }
    public void applyWidgetBounds(ConstraintWidget widget, ConstraintWidget.DimensionBehaviour horizontalBehavior, int width, ConstraintWidget.DimensionBehaviour verticalBehavior, int height) {
        // Passes this controller to PlayerLayoutGraph; the other layout methods delegate in the
        // same way.
        PlayerLayoutGraph.applyWidgetBounds(this, widget, horizontalBehavior, width, verticalBehavior, height);
    }

    public void applyWidgetConstraints(ConstraintWidgetContainer widget) {
        PlayerLayoutGraph.applyWidgetConstraints(this, widget);
    }
    public void applyResolvedDimensions() {
        PlayerLayoutGraph.applyResolvedDimensions(this);
    }
    public void collectAnchorTargets(WidgetRun run, int orientation, ArrayList groups) {
        PlayerLayoutGraph.collectAnchorTargets(this, run, orientation, groups);
    }
    public void rebuildSolverWidgets() {
        PlayerLayoutGraph.rebuildSolverWidgets(this);
    }

    public void resumePlayback() {
        Handler playbackHandler = (PlaybackHandler) this.handler;
        PlayerEngine engine = (PlayerEngine) this.playerWrapper;
        if (Logger.inCompany) {
        }

        // Turns any nonzero play state into -1 before locking, so getPlaybackPosition falls back
        // to the player's real position.
        resetState();

        ReentrantLock heldLock = (ReentrantLock) this.lock;
        try {
            heldLock.lock();
            // Acts only when prepared and not already playing; otherwise nothing is sent to the
            // handler.
            if (engine.isPrepared() && !isPlaying()) {
                PlaybackState2 playbackState = (PlaybackState2) this.state;
                synchronized (playbackState) {
                    // Reset before applyVolume runs; getScaledPrimary and getScaledSecondary
                    // multiply by this value.
                    playbackState.scale = 1.0f;
                }
                engine.applyVolume();

                MediaPlayer mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    // Speed is applied after start(), and only when a MediaPlayer exists.
                    engine.applySpeed();
                }
                playbackHandler.sendEmptyMessage(1);
            }
        } catch (Exception exception) {
            if (Logger.inCompany) {
            }
            // Message 1 is sent on failure as well as on success, and the lock is released in
            // finally.
            playbackHandler.sendEmptyMessage(1);
        } finally {
            heldLock.unlock();
        }
    }

    public void collectConnectedWidgets(DependencyNode node, int orientation, ArrayList groups) {
        PlayerLayoutGraph.collectConnectedWidgets(this, node, orientation, groups, null);
    }
    public int computeChainOffset(ConstraintWidgetContainer widget, int orientation) {
        return PlayerLayoutGraph.computeChainOffset(this, widget, orientation);
    }

    public void pausePlayback() {
        Handler playbackHandler = (PlaybackHandler) this.handler;
        PlayerEngine engine = (PlayerEngine) this.playerWrapper;
        if (Logger.inCompany) {
        }
        resetState();
        ReentrantLock heldLock = (ReentrantLock) this.lock;
        try {
            heldLock.lock();
            // Mirrors resumePlayback: it pauses only when prepared and playing, then sends message
            // 1, which an exception also triggers.
            if (engine.isPrepared() && isPlaying()) {
                MediaPlayer mediaPlayer = engine.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                playbackHandler.sendEmptyMessage(1);
            }
        } catch (Exception exception) {
            playbackHandler.sendEmptyMessage(1);
            if (Logger.inCompany) {
            }
        } finally {
            heldLock.unlock();
        }

    }

    public void resetState() {
        PlaybackState2 playbackState = (PlaybackState2) this.state;
        // Zero stays zero, and every other value becomes -1; for example, 5000 gives -1 and -1
        // stays -1.
        if (playbackState.getPlayState() != 0) {
            playbackState.setPlayState(-1);
        }
    }

    public void setStateAsync(int state, boolean playWhenReady) {
        if (Logger.inCompany) {
        }
        PlaybackState2 playbackState = (PlaybackState2) this.state;
        synchronized (playbackState) {
            // Written under the state monitor before queueing, so getPlaybackPosition reports it
            // at once while SeekCommand waits on the executor.
            playbackState.playState = state;
        }
        ((PlayerExecutor) this.executor).execute(new SeekCommand(this, state, playWhenReady));
    }

    public void prepareMedia(MediaItem item, int mode) {
        // TextUtils.isEmpty also treats a null path as empty; such an item is stopped through
        // stopAndNotify instead of prepared.
        if (TextUtils.isEmpty(item.path)) {
            stopAndNotify(true, null);
            return;
        }

        resetState();

        PlaybackState2 playbackState = (PlaybackState2) state;
        boolean isSameItem = AppUtils.objectEquals(playbackState.getCurrentItem(), item);
        // Switching to an item that differs by AppUtils.objectEquals turns A-B repeat off.
        if (!isSameItem) {
            PlaybackManager.getInstance().setAbRepeat(false);
        }

        // Applies only when leaving a different previous item whose status is -7; the engine is
        // released and the commands and locking that follow use a new executor and lock.
        boolean playerInError = !isSameItem && playbackState.getCurrentItem() != null && playbackState.getCurrentItem().status == -7;
        if (playerInError) {
            ((PlayerEngine) playerWrapper).release();
            executor = new PlayerExecutor();
            lock = new ReentrantLock();
        }

        synchronized (playbackState) {
            // The new item is published before the command is queued, so the command and readers
            // see it.
            playbackState.currentItem = item;
        }
        layoutDirty = false;
        preparing = false;
        if (Logger.inCompany) {
        }
        ((PlayerExecutor) executor).execute(new PrepareCommand(this, isSameItem, item, mode));
    }

    public void stopAndNotify(boolean fromService, ControllerTask controllerTask) {
        if (Logger.inCompany) {
        }
        // Only the play-state reset runs on the calling thread; the PauseCommand with the caller
        // flag and optional task runs on the executor.
        resetState();
        ((PlayerExecutor) executor).execute(new PauseCommand(this, fromService, controllerTask));
    }
}

/*
 * Runs one of many unrelated small jobs chosen by index, with target holding the object that job
 * works on. Each case casts target to its own type, so the pair given to the constructor must
 * match or the cast fails. The jobs cover audio effect updates, hiding video overlays, media flag
 * updates, menu actions, an app-open ad wait, a subtitle clock and visualizer refresh loops. Some
 * cases keep themselves going: the subtitle case and the default case post this same task again on
 * their view, and case 9 hands a new case 8 task, wrapping this one, to the IO executor.
 */
package app.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.ads.Ad;
import app.audio.effect.Equalizer2;
import app.audio.effect.TempoPresets;
import app.cache.EntryReference;
import app.classify.AdManager;
import app.concurrent.ResourceHelper;
import app.dialog.DeleteCallback;
import app.event.EventBus;
import app.history.HistoryNode;
import app.library.MusicDao;
import app.media.MediaDataUtils;
import app.media.MediaManager;
import app.media.tasks.AdLoader;
import app.media.tasks.MediaTask;
import app.media.tasks.PlaybackManager;
import app.menu.ItemMenuPopup;
import app.panel.ActionRunnable;
import app.panel.PanelTask;
import app.player3.ConsentHolder;
import app.player3.UiTask;
import app.storage.ObjectHolder;
import app.subtitle.holder.MediaItemHolder;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;
import app.video.files.HideVideoHelper;
import app.video.list.DeferredTask;
import app.videodialog.StringPair;
import app.visualizer.BarRenderer;
import app.visualizer.FallingBarRenderer;
import app.visualizer.RadialLineRenderer;
import app.visualizer.RingPulseRenderer;

import com.prisario.adv.base.BaseAppOpenLoadingActivity;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.mediaplayer.view.OvalOverlayLeftView;
import com.prisario.mediaplayer.view.OvalOverlayRightView;
import com.prisario.music.entity.EqualizerEffect;
import com.prisario.music.entity.TempoEffect;
import com.prisario.video.activity.VideoCutActivity;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.view.NumberLockView;
import com.prisario.video.view.VideoLoadingView;
import com.prisario.video.view.VideoPlayStateView;

import java.lang.ref.ReferenceQueue;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

import video.menu.VideoItemPopupMenu;
import video.menu.VideoPopupMenu;
import video.overlay.CaptureOverlay;
import video.overlay.ContinuePlayOverlay;
import video.overlay.SeekOverlay;
import video.overlay.SubtitleOverlay;
import video.overlay.VolumeTipPopup;
import video.overlay.ZoomTipPopup;

public final class BackgroundTask implements Runnable {
    /**
     * Chooses the branch in run; values 0 to 28 have their own case and any other value runs the
     * default bar animation.
     */
    public final int index;
    /**
     * Object the chosen case acts on; its required type differs per case, for example TempoEffect
     * for 0 and SubtitleView for 19.
     */
    public final Object target;

    public BackgroundTask(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.index) {
            case 0: {
                // Same steps as TempoSetTask.run, with speed and pitch taken from the effect. The
                // positions are stored first so that applyTempo, called with the current enabled
                // flag, uses them.
                TempoEffect effect = (TempoEffect) target;
                float speed = effect.tempo;
                float pitch = effect.pitch;
                TempoPresets.tempoPosition = speed;
                TempoPresets.pitchPosition = pitch;
                TempoPresets.applyTempo(TempoPresets.enabled);
                TempoPresets.notifyListeners();
                break;
            }
            case 1: {
                // Target is an EffectRefreshTask, which passes this case to
                // AppFunctions.runOnBackground only when its owner's current group id is 1; the
                // owner's current group is then written through MusicDao.
                MusicDao.getInstance().updateEffectGroup(
                        ((EffectRefreshTask) target).owner.currentGroup);
                break;
            }
            case 2: {
                float[] gains = ((EqualizerEffect) target).bandValues;
                int[] freqs = Equalizer2.bandFrequencies;
                // Gains are applied only for exactly ten bands, one per index 0 to 9; a null array
                // or any other length leaves the equalizer unchanged.
                boolean valid = !(gains == null || gains.length != 10);
                if (valid) {
                    int i = 0;
                    while (i < gains.length) {
                        Equalizer2.setBandGain(gains[i], i);
                        i++;
                    }
                } else {
                    boolean inCompany = Logger.inCompany;
                }
                break;
            }
            case 3: {
                ((PanelTask) target).setState(0);
                break;
            }
            // Target is a DeferredTask whose secondArg holds the capture overlay to hide.
            case 4: {
                ((CaptureOverlay) ((DeferredTask) target).secondArg).hide();
                break;
            }
            case 5: {
                ((ContinuePlayOverlay) target).hide();
                break;
            }
            case 6: {
                SeekOverlay overlay = (SeekOverlay) target;
                // Resets the overlay's step count and base time and marks it for sync before
                // fading the right-side view to alpha 0.1 over 300 ms; the fade listener receives
                // this task.
                overlay.stepCount = 0;
                overlay.baseTime = 0L;
                overlay.pendingSync = true;
                ((OvalOverlayRightView) overlay.overlayView).animate().alpha(0.1f)
                        .setDuration(300L).setListener(new androidx.appcompat.widget.HintHideListener(this, 4));
                break;
            }
            case 7: {
                SeekOverlay overlay = (SeekOverlay) target;
                // Mirror of case 6 for the left-side view, with a 250 ms fade.
                overlay.stepCount = 0;
                overlay.baseTime = 0L;
                overlay.pendingSync = true;
                ((OvalOverlayLeftView) overlay.overlayView).animate().alpha(0.1f)
                        .setDuration(250L).setListener(new androidx.appcompat.widget.HintHideListener(this, 5));
                break;
            }
            case 8: {
                // Target is the case 9 task that created this one, so its own target is the
                // SubtitleOverlay whose media item is updated; this runs on the IO executor.
                MediaItem item = (
                        (SubtitleOverlay) ((BackgroundTask) target).target).mediaItem;
                MediaDataUtils.updateFlagRange(item.status, item.trackNumber, item.rating);
                break;
            }
            case 9: {
                // Wraps this task, whose target is a SubtitleOverlay, in a case 8 task so the
                // media flag update runs off the calling thread.
                ResourceHelper.getIoExecutor().execute(new BackgroundTask(this, 8));
                break;
            }
            case 10: {
                ((VolumeTipPopup) target).hide();
                break;
            }
            case 11: {
                ((ZoomTipPopup) target).hide();
                break;
            }
            case 12: {
                // Priority 10 is Android's background thread priority; it is set on the current
                // thread, and the wrapped Runnable then runs on that same thread at that priority.
                android.os.Process.setThreadPriority(10);
                ((Runnable) target).run();
                break;
            }
            case 13: {
                MusicIndexController controller = (MusicIndexController) target;
                // drains the reference queue forever
                while (true) {
                    try {
                        while (true) {
                            // remove blocks until a cleared reference is enqueued; each one is
                            // passed to releaseEntry, so the loop never returns and needs a thread
                            // of its own.
                            controller.releaseEntry(
                                    (EntryReference) ((ReferenceQueue) controller.cache).remove());
                        }
                    } catch (InterruptedException ie) {
                        // Re-sets the interrupt flag and lets the outer loop go back to waiting on
                        // the queue.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case 14: {
                MediaSet set = new MediaSet(-2);
                // Queries the last-played video list. When it is empty a toast says there is none;
                // otherwise the first item and the items sharing its artist go, with this task,
                // into a DeferredTask posted to MultiHolder.
                List media = MediaDataUtils.queryMediaItems(1, set, false);
                boolean empty = media.isEmpty();
                if (empty) {
                    AppUtils.showLongToast(((VideoPopupMenu) target).activity,
                            R.string.video_none_last_play_video);
                } else {
                    MediaItem item = (MediaItem) media.get(0);
                    List sameItems = MediaDataUtils.getSameArtistItems(item);
                    MultiHolder holder = MultiHolder.getInstance();
                    DeferredTask task = new DeferredTask(this, 17, sameItems, item);
                    holder.post(task);
                }
                break;
            }
            case 15: {
                ItemMenuPopup popup = (ItemMenuPopup) target;
                MediaSet set = (MediaSet) popup.data;
                // Queries the items of the popup's media set and posts them to MultiHolder in a
                // UiTask tagged 18 together with this task.
                List media = MediaDataUtils.queryMediaItems(1, set, true);
                MultiHolder holder = MultiHolder.getInstance();
                UiTask task = new UiTask(18, this, media);
                holder.post(task);
                break;
            }
            case 16: {
                // Playback is stopped before the cut screen opens, and the item goes in the
                // "video" extra.
                boolean playing = PlaybackManager.getInstance().player.isPlaying();
                if (playing) {
                    PlaybackManager.getInstance().stopPlayback();
                }
                VideoItemPopupMenu menu = (VideoItemPopupMenu) target;
                Activity activity = menu.activity;
                MediaItem item = menu.mediaItem;
                Intent intent = new Intent(activity, VideoCutActivity.class);
                intent.putExtra("video", item);
                activity.startActivity(intent);
                break;
            }
            case 17: {
                AdLoader loader = app.control.AdController.getInstance().loader;
                Ad ad = null;
                // An ad is fetched only when ads are enabled and the request builder allows this
                // placement; otherwise ad stays null and the wait continues.
                if (AdManager.adsEnabled && RequestBuilder.isAdAllowed(-1, "ADMOB_APP_OPEN", "normal_app_open_ad")) {
                    ad = loader.getAd("ADMOB_APP_OPEN").configure("ADMOB_APP_OPEN");
                }
                BaseAppOpenLoadingActivity activity =
                        (BaseAppOpenLoadingActivity) target;
                // Window visibility 0 is View.VISIBLE, so the ad is shown only while the loading
                // screen is on screen. Showing it marks adShown, cancels the timer and finishes
                // the loading activity.
                if (ad != null && activity.getWindow().getDecorView().getWindowVisibility() == 0) {
                    activity.adShown = true;
                    activity.loadingTimer.cancel();
                    ad.show(activity);
                    activity.finish();
                } else {
                    // Each call without a shown ad counts one tick. The limit is the loading
                    // timeout in whole seconds, so a 5500 ms timeout gives 5 by integer division,
                    // and the screen finishes on the fifth tick without an ad.
                    activity.elapsedSeconds += 1;
                    int max = (int) (activity.getLoadingTimeout() / 1000L);
                    if (activity.elapsedSeconds >= max) {
                        activity.loadingTimer.cancel();
                        activity.finish();
                    }
                }
                break;
            }
            case 18: {
                MediaTask task = (MediaTask) target;
                MediaItem item = task.item;
                // Updates the item's flags and then broadcasts it in a MediaItemHolder so
                // subscribers can refresh.
                MediaDataUtils.updateFlagRange(item.status, item.trackNumber, item.rating);
                EventBus bus = EventBus.getInstance();
                MediaItemHolder holder = new MediaItemHolder();
                holder.item = item;
                bus.post(holder);
                break;
            }
            case 19: {
                SubtitleView view = (SubtitleView) target;
                // callback holds the cue cursor in its secondary field, a HistoryNode linked to
                // its prev and next cues; with no callback nothing is shown or scheduled.
                ObjectHolder holder = view.callback;
                if (holder == null) {
                    break;
                }
                MediaItem item = view.mediaItem;
                long currentTime;
                if (item != null) {
                    // trackNumber is added as an offset to the view's clock before cues are
                    // matched.
                    currentTime = view.currentTime + item.trackNumber;
                } else {
                    currentTime = view.currentTime;
                }
                HistoryNode node = (HistoryNode) holder.secondary;
                HistoryNode current = null;
                // step through the cue list until the cue covering currentTime is found
                findCurrent:
                {
                    if (node != null) {
                        // Walks back while the time is before the cursor cue and forward while it
                        // is after it, moving the cursor each step; stopping in a gap leaves
                        // current null. Example: cues 1000-2000 and 3000-4000, cursor on the
                        // second, time 2500. The walk moves to the first cue, 2500 is past its
                        // end, prev is null, so the text is cleared.
                        if (currentTime < node.startTime) {
                            do {
                                node = ((HistoryNode) holder.secondary).prev;
                                if (node == null) {
                                    break findCurrent;
                                }
                                holder.secondary = node;
                                if (currentTime < node.startTime) {
                                    break findCurrent;
                                }
                            } while (currentTime >= node.endTime);
                        } else if (currentTime > node.endTime) {
                            do {
                                node = ((HistoryNode) holder.secondary).next;
                                if (node == null) {
                                    break findCurrent;
                                }
                                holder.secondary = node;
                                if (currentTime < node.startTime) {
                                    break findCurrent;
                                }
                            } while (currentTime >= node.endTime);
                        }
                        // Reached when the walk ends inside a cue or the cursor already covered
                        // the time; an end time equal to the current time still counts as inside.
                        current = node;
                    }
                }
                if (current != null) {
                    // Shows the matched cue's text, or clears the view when no cue covers the
                    // time.
                    view.setText(current.text);
                } else {
                    view.setText("");
                }
                // While playing, the view keeps its own clock: it finds the next time the text can
                // change, advances currentTime by at most 20 ms toward it and posts this task
                // again after that delay.
                if (view.playing) {
                    ObjectHolder timeline = view.callback;
                    HistoryNode last = (HistoryNode) timeline.secondary;
                    long delay;
                    if (last != null) {
                        // next time at which the displayed text changes
                        long nextTime = last.startTime;
                        findNext:
                        {
                            if (currentTime < nextTime) {
                                long end;
                                do {
                                    HistoryNode prev = ((HistoryNode) timeline.secondary).prev;
                                    if (prev == null) {
                                        break findNext;
                                    }
                                    timeline.secondary = prev;
                                    end = prev.endTime;
                                    if (currentTime > end) {
                                        break findNext;
                                    }
                                    nextTime = prev.startTime;
                                } while (currentTime <= nextTime);
                                // The backward walk stopped inside a cue, so the next change is
                                // that cue's end; breaking out earlier in a gap keeps the start of
                                // the later cue instead.
                                nextTime = end;
                            } else {
                                // At or after the cursor cue's start, the next change is its end.
                                // If that has already passed, it is the start or end of the first
                                // later cue still ahead, or -1 when none remain.
                                nextTime = last.endTime;
                                if (currentTime >= nextTime) {
                                    nextTime = -1L;
                                    while (true) {
                                        HistoryNode search = ((HistoryNode) timeline.secondary).next;
                                        if (search == null) {
                                            break;
                                        }
                                        timeline.secondary = search;
                                        long bound = search.startTime;
                                        if (currentTime >= bound) {
                                            bound = search.endTime;
                                            if (currentTime >= bound) {
                                                continue;
                                            }
                                        }
                                        nextTime = bound;
                                        break;
                                    }
                                }
                            }
                        }
                        // Example: time 1990 inside a cue ending at 2000 gives a delay of min(20,
                        // 10) = 10. A time past every cue gives -1, which advances nothing and
                        // posts nothing.
                        if (nextTime >= currentTime) {
                            delay = Math.min(20L, nextTime - currentTime);
                        } else {
                            delay = -1L;
                        }
                    } else {
                        delay = -1L;
                    }
                    if (delay != -1L) {
                        view.currentTime += delay;
                        view.postDelayed(this, delay);
                    }
                }
                break;
            }
            case 20: {
                RadialLineRenderer renderer = (RadialLineRenderer) target;
                // Keeps the refresher posted every 120 ms, feeding the scratch array through
                // onSpectrum, while any bar value is non-zero; once all are zero, or bars is null,
                // the chain stops.
                if (renderer.bars == null) {
                    break;
                }
                int i = 0;
                while (i < renderer.bars.length) {
                    if (renderer.bars[i] != 0.0f) {
                        float[] scratch = renderer.scratch;
                        renderer.onSpectrum(scratch, scratch);
                        renderer.view.postInvalidate();
                        renderer.view.postDelayed(renderer.refresher, 120L);
                        return;
                    }
                    i++;
                }
                return;
            }
            case 21: {
                RingPulseRenderer renderer = (RingPulseRenderer) target;
                // Same 120 ms loop as case 20, for the ring renderer.
                if (renderer.bars == null) {
                    break;
                }
                int idx = 0;
                while (idx < renderer.bars.length) {
                    if (renderer.bars[idx] != 0.0f) {
                        float[] scratch = renderer.scratch;
                        renderer.onSpectrum(scratch, scratch);
                        renderer.view.postInvalidate();
                        renderer.view.postDelayed(renderer.refresher, 120L);
                        return;
                    }
                    idx++;
                }
                return;
            }
            case 22: {
                BarRenderer renderer = (BarRenderer) target;
                if (renderer.lines == null) {
                    break;
                }
                int idx = 0;
                // lines holds four floats per line. The loop continues while any line's fourth
                // value is greater than the bounds' centre y.
                while (idx < renderer.lines.length / 4) {
                    if (renderer.lines[idx * 4 + 3] > renderer.bounds.centerY()) {
                        float[] scratch = renderer.scratch;
                        renderer.onSpectrum(scratch, scratch);
                        renderer.view.postInvalidate();
                        renderer.view.postDelayed(renderer.refresher, 120L);
                        return;
                    }
                    idx++;
                }
                return;
            }
            case 23: {
                FallingBarRenderer renderer = (FallingBarRenderer) target;
                if (renderer.topLines == null) {
                    break;
                }
                int idx = 0;
                // Same loop keyed on topLines: it continues while any line's fourth value is less
                // than peakBounds.bottom.
                while (idx < renderer.topLines.length / 4) {
                    if (renderer.topLines[idx * 4 + 3] < renderer.peakBounds.bottom) {
                        float[] scratch = renderer.scratch;
                        renderer.onSpectrum(scratch, scratch);
                        renderer.view.postInvalidate();
                        renderer.view.postDelayed(renderer.refresher, 120L);
                        return;
                    }
                    idx++;
                }
                return;
            }
            case 24: {
                // The UiTask's data is expected to be a Context; only a VideoPlayActivity is
                // finished, and any other context is left alone.
                Context context = (Context) ((UiTask) target).data;
                boolean finish = context instanceof VideoPlayActivity;
                if (finish) {
                    ((VideoPlayActivity) context).finish();
                }
                break;
            }
            case 25: {
                AppUtils.showLongToast((Context) target, R.string.video_equize_edit_delete_success);
                // After the toast, a StringPair with two nulls is posted so subscribers can react
                // to the delete.
                EventBus.getInstance().post(new StringPair(null, null));
                break;
            }
            case 26: {
                DeleteCallback cb = (DeleteCallback) target;
                Object owner = cb.target;
                String hiddenDir = HideVideoHelper.hideDirectory;
                List items = (List) cb.data;
                MediaManager service = MediaManager.getInstance();
                // The deleted items go both to MediaManager in a ConsentHolder with false and to
                // MultiHolder in an ActionRunnable tagged 4.
                service.post(new ConsentHolder(items, false));
                MultiHolder multi = MultiHolder.getInstance();
                multi.post(new ActionRunnable(items, 4));
                break;
            }
            case 27: {
                NumberLockView view = (NumberLockView) target;
                // Passes the typed digits as a String to the lock view's listener.
                String text = view.input.toString();
                view.listener.onInput(text);
                break;
            }
            case 28: {
                VideoLoadingView view = (VideoLoadingView) target;
                // Cycles pointState 1, 2, 3, 1 every 200 ms: from 3 the increment gives 4, which
                // resets to 1.
                int next = view.pointState + 1;
                view.pointState = next;
                if (next > 3) {
                    view.pointState = 1;
                }
                VideoLoadingView.applyPointState(view, view.pointState);
                view.handler.postDelayed(view.animationRunnable, 200L);
                break;
            }
            default: {
                VideoPlayStateView view = (VideoPlayStateView) target;
                // Drops any pending refreshTask and reposts this task every 30 ms. The repost
                // comes before the null check, so the loop keeps running even while directions is
                // null.
                view.removeCallbacks(view.refreshTask);
                view.postDelayed(this, 30L);
                boolean[] flags = view.directions;
                if (flags == null) {
                    return;
                }
                // Each bar has four floats in linePoints; index 1 is the moving top and index 3
                // the bottom. A rising bar moves up by segmentHeight until it reaches the top
                // padding, then turns, and a falling one moves down until it meets its bottom,
                // then turns.
                for (int i = 0; i < view.barCount; i++) {
                    if (flags[i]) {
                        view.linePoints[i * 4 + 1] -= view.segmentHeight;
                        float top = view.linePoints[i * 4 + 1];
                        float padTop = view.getPaddingTop();
                        if (top <= padTop) {
                            float padTop2 = view.getPaddingTop();
                            view.linePoints[i * 4 + 1] = padTop2;
                            view.directions[i] = false;
                        }
                    } else {
                        view.linePoints[i * 4 + 1] += view.segmentHeight;
                        float bot = view.linePoints[i * 4 + 3];
                        float curY = view.linePoints[i * 4 + 1];
                        if (curY >= bot) {
                            float bot2 = view.linePoints[i * 4 + 3];
                            view.linePoints[i * 4 + 1] = bot2;
                            view.directions[i] = true;
                        }
                    }
                }
                view.invalidate();
                break;
            }
        }
    }
}

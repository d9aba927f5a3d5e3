/*
 * Starts video playback from several kinds of list click by filling PlaybackManager's queue and
 * effect config and, on most paths, opening VideoPlayActivity. The two item-click methods branch
 * on the current config: when its d field is 2 the queue is set at once. Otherwise the work goes
 * to showInterstitialAd as a task holding the list and the selection. The direct-start methods
 * open the activity first and then set the config and queue.
 */
package com.prisario.mediaplayer.reflect;

import android.app.Activity;
import android.content.Context;

import androidx.activity.KindTask;
import androidx.annotation.Keep;
import androidx.constraintlayout.widget.StatusValue;

import app.video.list.DeferredTask;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoPlayActivity;

import app.media.tasks.PlaybackManager;
import app.media.tasks.MediaTask;

import app.collection.ListIndexUtil;

import app.concurrent.ResourceHelper;

import app.util.Logger;

import java.util.List;

import sound.effect.equalizer.musicplayer.R;

@Keep
public class VideoPlayOpener {

    public void openVideoPlayActivity(Context context, boolean newTask, boolean autoPlay) {
        VideoPlayActivity.start(context, autoPlay);
    }

    /**
     * context must be an Activity on the ad branch because it is cast there; any other Context
     * throws ClassCastException.
     */
    public static void doVideoItemClicked(Context context, List<MediaItem> list, MediaItem selected) {
        StatusValue config = PlaybackManager.getInstance().getEffectConfig();
        boolean logEnabled = Logger.inCompany;
        if (config.d == 2) {
            PlaybackManager.getInstance().setQueueAroundItem(list, selected, 1);
        } else {
            app.util2.AppUtils.showInterstitialAd((Activity) context, new DeferredTask(list, selected, context, 8, false));
        }
    }

    /**
     * Makes the same choice as above, but the selection is an index into list and the queue is set
     * through setQueueItems.
     */
    public static void doVideoItemClicked(Context context, List<MediaItem> list, int selected) {
        if (PlaybackManager.getInstance().getEffectConfig().d == 2) {
            PlaybackManager.getInstance().setQueueItems(list, selected, 1);
        } else {
            app.util2.AppUtils.showInterstitialAd((Activity) context, new KindTask(context, list, selected));
        }
    }

    /**
     * Also labels the queue by storing the last-play string as PlaybackManager's tag.
     */
    public static void doLastPlayClicked(Context context, List<MediaItem> list, MediaItem selected) {
        VideoPlayActivity.start(context, true);
        PlaybackManager.getInstance().applyEffectConfig(StatusValue.onSurface(null));
        PlaybackManager.getInstance().setQueueAroundItem(list, selected, 1);
        PlaybackManager.getInstance().tag = context.getResources().getString(R.string.video_menu_last_play);
    }

    /**
     * Wraps the one item in a list so it plays as a one-element queue, then hands a MediaTask for
     * it to the IO executor so that work stays off the calling thread.
     */
    public static void singleVideoPlayActivity(Context context, MediaItem mediaItem) {
        VideoPlayActivity.start(context, true);
        PlaybackManager.getInstance().applyEffectConfig(StatusValue.onSurface(null));
        PlaybackManager.getInstance().setQueueAroundItem(ListIndexUtil.listOf(mediaItem), mediaItem, 1);
        ResourceHelper.getIoExecutor().execute(new MediaTask(mediaItem, 3));
    }

    /**
     * Unlike the other methods, this opens no activity, and it applies its config after the queue
     * rather than before.
     */
    public static void doVideoAsAudioClicked(Context context, List<MediaItem> list, MediaItem selected) {
        PlaybackManager.getInstance().setQueueAroundItem(list, selected, 1);
        PlaybackManager.getInstance().applyEffectConfig(new StatusValue(3, 2, null));
    }
}

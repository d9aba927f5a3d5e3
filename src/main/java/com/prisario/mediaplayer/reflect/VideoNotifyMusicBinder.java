/*
 * Supplies what a playback notification needs for one video: the current MediaItem, an image, a
 * playing flag, and PendingIntents that open the player or send control actions to
 * VideoPlayService. setMediaItem, setBitmap and setPlaying store the state that the getters read
 * back. setMediaItem must therefore come before getTitle, getArtist or getImageDefaultResource,
 * which dereference the item. The four control intents differ only in their action string.
 */
package com.prisario.mediaplayer.reflect;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import app.util.Registry;

import com.bumptech.glide.StaticHelpers;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.service.VideoPlayService;
import com.prisario.video.activity.VideoPlayActivity;

import app.media.tasks.PlaybackManager;

import app.util3.AppHelper;

import sound.effect.equalizer.musicplayer.R;

@Keep
public class VideoNotifyMusicBinder {

    private MediaItem mMediaItem;
    private Bitmap mBitmap;
    private boolean mPlaying;

    public String getAlbum() {
        return "";
    }

    public MediaItem getMediaItem() {
        return mMediaItem;
    }

    public String getTitle() {
        return mMediaItem.title;
    }

    public String getArtist() {
        return AppHelper.formatDuration(mMediaItem.albumId);
    }

    public int getSmallIconRes() {
        return 2131231241;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mMediaItem = mediaItem;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * KEY_AUTO_PLAY records whether the player was playing when this intent was built, not when it
     * is tapped. FLAG_ACTIVITY_NEW_TASK is needed because a notification starts the activity from
     * outside any activity task.
     */
    public PendingIntent getVideoPlayIntent(Context context) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("KEY_AUTO_PLAY", PlaybackManager.getInstance().player.isPlaying());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the current time cast to int, which keeps only the low 32 bits.
        // PendingIntents with different request codes are kept apart, so calls a millisecond or
        // more apart do not replace each other, while two calls in the same millisecond share a
        // code.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, Registry.getPendingIntentFlags());
    }

    /**
     * setPackage limits delivery to this app, and FLAG_INCLUDE_STOPPED_PACKAGES lets the intent
     * reach it even when the app is stopped. The stop, next and previous methods build the same
     * intent with another action.
     */
    public PendingIntent getPlayPauseIntent(Context context) {
        Intent mediaButton = new Intent(context, VideoPlayService.class);
        mediaButton.setAction("music_action_play_pause");
        mediaButton.setPackage(context.getPackageName());
        mediaButton.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return StaticHelpers.getServicePendingIntent(context, (int) System.currentTimeMillis(), mediaButton, Registry.getPendingIntentFlags());
    }

    public PendingIntent getStopIntent(Context context) {
        Intent mediaButton = new Intent(context, VideoPlayService.class);
        mediaButton.setAction("music_action_stop");
        mediaButton.setPackage(context.getPackageName());
        mediaButton.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return StaticHelpers.getServicePendingIntent(context, (int) System.currentTimeMillis(), mediaButton, Registry.getPendingIntentFlags());
    }

    public PendingIntent getNextIntent(Context context) {
        Intent mediaButton = new Intent(context, VideoPlayService.class);
        mediaButton.setAction("music_action_next");
        mediaButton.setPackage(context.getPackageName());
        mediaButton.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return StaticHelpers.getServicePendingIntent(context, (int) System.currentTimeMillis(), mediaButton, Registry.getPendingIntentFlags());
    }

    public PendingIntent getPreviousIntent(Context context) {
        Intent mediaButton = new Intent(context, VideoPlayService.class);
        mediaButton.setAction("music_action_previous");
        mediaButton.setPackage(context.getPackageName());
        mediaButton.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return StaticHelpers.getServicePendingIntent(context, (int) System.currentTimeMillis(), mediaButton, Registry.getPendingIntentFlags());
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        this.mPlaying = playing;
    }

    /**
     * size is ignored, and this returns whatever setBitmap stored, which may be null.
     */
    public Bitmap getImageBitmap(int size) {
        return mBitmap;
    }

    public int getImageDefaultResource(int size) {
        return mMediaItem.isTypeUnknown() ? R.drawable.video_ic_notify_default : R.drawable.video_ic_notify_default;
    }
}

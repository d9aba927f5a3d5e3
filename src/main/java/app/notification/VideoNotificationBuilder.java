/*
 * Builds the ongoing notification for video playback, reading titles, images, intents and play
 * state from a VideoNotifyMusicBinder. When the effect config's d field is 2, build returns a
 * notification with just a message. Otherwise it builds a media-style notification with transport
 * actions, and on API 26+ first creates the channel it needs if that channel is missing. For the
 * media form it also prepares a session through PlaybackController, sets metadata and the playback
 * position, and links the style to the session token. release deactivates and frees that session
 * and sets its state to 0.
 */
package app.notification;

import app.media.tasks.PlaybackManager;
import app.player.PlaybackController;
import app.util.Logger;
import app.util.AppUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.constraintlayout.widget.StatusValue;
import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoNotifyMusicBinder;

import java.lang.ref.SoftReference;

import sound.effect.equalizer.musicplayer.R;

public final class VideoNotificationBuilder {
    public final Context context;
    /**
     * Holds the decoded default artwork so builds can reuse it. Because the reference is soft, the
     * bitmap can be reclaimed when memory runs low.
     */
    public SoftReference cachedBitmap;
    /**
     * One MediaStyle is reused by every build and given the current session token.
     */
    public final MediaStyle mediaHolder;
    public final PlaybackController mediaSession;
    public final NotificationManager notificationManager;

    public VideoNotificationBuilder(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
        this.mediaHolder = new MediaStyle();
        this.mediaSession = new PlaybackController();
    }

    public final Notification build(VideoNotifyMusicBinder videoNotifyMusicBinder) {
        StatusValue config = PlaybackManager.getInstance().getEffectConfig();
        NotificationManager notificationManager = this.notificationManager;
        Context context = this.context;
        // A d value of 2 selects the message-only notification, which needs no media item. Any
        // other value leads to the media branches below.
        if (config.d == 2) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
            if (AppUtils.isSdkAtLeast(26)) {
                // The channel is created only when it is absent, so later builds find it and skip
                // this block.
                if (notificationManager.getNotificationChannel("video_float_channel") == null) {
                    NotificationChannel notificationChannel = new NotificationChannel("video_float_channel", "Video float channel", 2);
                    notificationChannel.setLockscreenVisibility(1);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(0);
                    notificationChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } else {
                // Before API 26 there are no channels, so the builder's defaults are cleared
                // instead.
                builder.setDefaults(0);
            }
            builder.setSmallIcon(videoNotifyMusicBinder.getSmallIconRes());
            builder.setOngoing(true);
            builder.setContentText(context.getString(R.string.video_notify_popup_message));
            builder.setPriority(2);
            builder.setChannelId("video_float_channel");
            builder.setWhen(System.currentTimeMillis());
            builder.setShowWhen(true);
            builder.setOnlyAlertOnce(false);
            builder.setCategory("service");
            builder.setVisibility(1);
            return builder.build();
        } else if (videoNotifyMusicBinder.getMediaItem() == null || videoNotifyMusicBinder.getMediaItem().status == -1) {
            return null;
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
            if (AppUtils.isSdkAtLeast(26)) {
                if (notificationManager.getNotificationChannel("video_play_channel_1") == null) {
                    NotificationChannel notificationChannel2 = new NotificationChannel("video_play_channel_1", "Video channel_1", 2);
                    notificationChannel2.setLockscreenVisibility(1);
                    notificationChannel2.setShowBadge(false);
                    notificationManager.createNotificationChannel(notificationChannel2);
                }
            } else {
                builder.setDefaults(0);
            }
            Bitmap imageBitmap = videoNotifyMusicBinder.getImageBitmap(0);
            // The artwork is chosen in order: the binder's image 0, then the cached default, then
            // a default freshly loaded from the resource, which is then cached.
            if (imageBitmap == null || imageBitmap.isRecycled()) {
                int imageDefaultResource = videoNotifyMusicBinder.getImageDefaultResource(0);
                SoftReference softReference = this.cachedBitmap;
                if (softReference == null || (imageBitmap = (Bitmap) softReference.get()) == null || imageBitmap.isRecycled()) {
                    Drawable drawable = context.getResources().getDrawable(imageDefaultResource);
                    // A BitmapDrawable provides its bitmap directly. Any other drawable type is
                    // decoded from the resource instead.
                    if (drawable instanceof BitmapDrawable) {
                        imageBitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else {
                        imageBitmap = BitmapFactory.decodeResource(context.getResources(), imageDefaultResource);
                    }
                    this.cachedBitmap = new SoftReference(imageBitmap);
                }
            }
            builder.setLargeIcon(imageBitmap);
            builder.setContentTitle(videoNotifyMusicBinder.getTitle());
            builder.setSubText(videoNotifyMusicBinder.getAlbum());
            builder.setSmallIcon(videoNotifyMusicBinder.getSmallIconRes());
            Bitmap secondBitmap = videoNotifyMusicBinder.getImageBitmap(1);
            // A non-null image 1 replaces the icon set from image 0.
            if (secondBitmap != null) {
                builder.setLargeIcon(secondBitmap);
            }
            builder.setOngoing(true);
            String title = videoNotifyMusicBinder.getTitle();
            builder.setTicker(title);
            builder.setPriority(2);
            builder.setChannelId("video_play_channel_1");
            long currentTimeMillis2 = System.currentTimeMillis();
            builder.setWhen(currentTimeMillis2);
            builder.setShowWhen(false);
            MediaItem mediaItem = videoNotifyMusicBinder.getMediaItem();
            PlaybackController playbackController = this.mediaSession;
            // initMediaSession runs before state is read. Only state 1 lets the session target be
            // used below.
            playbackController.initMediaSession();
            if (playbackController.state != 1) {
                // Without a session there is nothing to set.
            } else if (AppUtils.isValidUri(mediaItem.path)) {
                MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
                metadata.putString("android.media.metadata.TITLE", mediaItem.title);
                metadata.putLong("android.media.metadata.DURATION", mediaItem.albumId);
                ((MediaSessionCompat) playbackController.target).setMetadata(metadata.build());
            } else {
                ((MediaSessionCompat) playbackController.target).setMetadata(null);
            }
            // The player's current position is pushed to the session on every build.
            playbackController.updatePlaybackState(PlaybackManager.getInstance().player.getPlaybackPosition());
            MediaSessionCompat session = (MediaSessionCompat) playbackController.target;
            MediaStyle mediaStyle = this.mediaHolder;
            // When there is no session, the style keeps whatever token an earlier build gave it.
            if (session != null) {
                mediaStyle.setMediaSession(session.getSessionToken());
            }
            NotificationCompat.Action previousAction = new NotificationCompat.Action(R.drawable.video_previous_black, (CharSequence) null, videoNotifyMusicBinder.getPreviousIntent(context));
            NotificationCompat.Action playPauseAction = new NotificationCompat.Action(videoNotifyMusicBinder.isPlaying() ? R.drawable.video_pause_black : R.drawable.video_play_black, (CharSequence) null, videoNotifyMusicBinder.getPlayPauseIntent(context));
            NotificationCompat.Action nextAction = new NotificationCompat.Action(R.drawable.video_next_black, (CharSequence) null, videoNotifyMusicBinder.getNextIntent(context));
            builder.addAction(previousAction);
            builder.addAction(playPauseAction);
            builder.addAction(nextAction);
            builder.addAction(R.drawable.video_close_black, (CharSequence) null, videoNotifyMusicBinder.getStopIntent(context));
            // The indices follow the order the actions were added: previous, play or pause, and
            // next show in the compact view. The close action shows only in the expanded view.
            mediaStyle.setShowActionsInCompactView(0, 1, 2);
            builder.setStyle(mediaStyle);
            builder.setOnlyAlertOnce(false);
            builder.setCategory("service");
            builder.setVisibility(1);
            builder.setContentIntent(videoNotifyMusicBinder.getVideoPlayIntent(context));
            return builder.build();
        }
    }

    public final void release() {
        PlaybackController playbackController = this.mediaSession;
        // Acts only on a session in state 1. The finally block sets state to 0 even if a call
        // throws, so a second release does nothing until the state becomes 1 again.
        if (playbackController == null || playbackController.state != 1) {
            return;
        }
        try {
            ((MediaSessionCompat) playbackController.target).setCallback(null);
            ((MediaSessionCompat) playbackController.target).setActive(false);
            ((MediaSessionCompat) playbackController.target).release();
        } catch (Exception unused) {
            boolean inCompany = Logger.inCompany;
        } finally {
            playbackController.state = 0;
        }
    }
}

package app.notification;

import app.glue.DelegatingCallback;
import app.media.tasks.PlaybackManager;
import app.notification.compat.NotificationAction;
import app.notification.compat.NotificationBuilder;
import app.notification.style.MediaNotificationStyle;
import app.player.PlaybackController;
import app.util.Logger;
import app.util.ViewUtils2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.l_2;
import android.support.v4.media.session.o_2;

import androidx.constraintlayout.widget.u_2;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoNotifyMusicBinder;

import java.lang.ref.SoftReference;

import sound.effect.equalizer.musicplayer.R;

/**
 * Builds the video playback notification: either a plain popup notice or a media-style
 * notification with transport actions. One PlaybackController is kept per builder, so repeated
 * builds reuse the same session until release.
 */
public final class VideoNotificationBuilder {
    public final Context context;
    public SoftReference cachedBitmap;
    public final MediaNotificationStyle mediaHolder;
    public final PlaybackController mediaSession;
    public final NotificationManager notificationManager;

    public VideoNotificationBuilder(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
        this.mediaHolder = new MediaNotificationStyle();
        this.mediaSession = new PlaybackController();
    }

    /**
     * Returns null when there is no media item or its status is -1, so callers must handle a
     * missing notification.
     */
    public final Notification build(VideoNotifyMusicBinder videoNotifyMusicBinder) {
        u_2 config = PlaybackManager.getInstance().getEffectConfig();
        NotificationManager notificationManager = this.notificationManager;
        Context context = this.context;
        // When config.d is 2 only the popup notice is built, and no media item is needed for it.
        if (config.d == 2) {
            NotificationBuilder builder = new NotificationBuilder(context, context.getPackageName());
            if (ViewUtils2.isSdkAtLeast(26)) {
                // A channel is created only when it does not exist yet, so settings the user
                // changed on an existing channel are kept.
                if (notificationManager.getNotificationChannel("video_float_channel") == null) {
                    NotificationChannel notificationChannel = new NotificationChannel("video_float_channel", "Video float channel", 2);
                    notificationChannel.setLockscreenVisibility(1);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(0);
                    notificationChannel.setShowBadge(false);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } else {
                // Before API 26 there are no channels, so the builder's legacy defaults are
                // applied instead.
                builder.applyLegacyDefaults();
            }
            int smallIconRes = videoNotifyMusicBinder.getSmallIconRes();
            Notification notification = builder.notification;
            notification.icon = smallIconRes;
            builder.setFlag(2, true);
            builder.contentText = NotificationBuilder.limitText(context.getString(R.string.video_notify_popup_message));
            builder.priority = 2;
            builder.channelId = "video_float_channel";
            long currentTimeMillis = System.currentTimeMillis();
            notification.when = currentTimeMillis;
            builder.showWhen = true;
            builder.setFlag(8, false);
            builder.category = "service";
            builder.visibility = 1;
            return builder.build();
        } else if (videoNotifyMusicBinder.getMediaItem() == null || videoNotifyMusicBinder.getMediaItem().status == -1) {
            return null;
        } else {
            NotificationBuilder builder = new NotificationBuilder(context, context.getPackageName());
            if (ViewUtils2.isSdkAtLeast(26)) {
                if (notificationManager.getNotificationChannel("video_play_channel_1") == null) {
                    NotificationChannel notificationChannel2 = new NotificationChannel("video_play_channel_1", "Video channel_1", 2);
                    notificationChannel2.setLockscreenVisibility(1);
                    notificationChannel2.setShowBadge(false);
                    notificationManager.createNotificationChannel(notificationChannel2);
                }
            } else {
                builder.applyLegacyDefaults();
            }
            Bitmap imageBitmap = videoNotifyMusicBinder.getImageBitmap(0);
            // The large icon comes from the binder's bitmap first, then the soft-cached default,
            // then a fresh load of the default resource. The soft reference lets that bitmap be
            // reclaimed under memory pressure and rebuilt on the next call.
            if (imageBitmap == null || imageBitmap.isRecycled()) {
                int imageDefaultResource = videoNotifyMusicBinder.getImageDefaultResource(0);
                SoftReference softReference = this.cachedBitmap;
                if (softReference == null || (imageBitmap = (Bitmap) softReference.get()) == null || imageBitmap.isRecycled()) {
                    Drawable drawable = context.getResources().getDrawable(imageDefaultResource);
                    if (drawable instanceof BitmapDrawable) {
                        imageBitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else {
                        imageBitmap = BitmapFactory.decodeResource(context.getResources(), imageDefaultResource);
                    }
                    this.cachedBitmap = new SoftReference(imageBitmap);
                }
            }
            builder.setLargeIcon(imageBitmap);
            builder.contentTitle = NotificationBuilder.limitText(videoNotifyMusicBinder.getTitle());
            builder.subText = NotificationBuilder.limitText(videoNotifyMusicBinder.getAlbum());
            int smallIconRes2 = videoNotifyMusicBinder.getSmallIconRes();
            Notification notification2 = builder.notification;
            notification2.icon = smallIconRes2;
            builder.setLargeIcon(videoNotifyMusicBinder.getImageBitmap(1));
            builder.setFlag(2, true);
            String title = videoNotifyMusicBinder.getTitle();
            notification2.tickerText = NotificationBuilder.limitText(title);
            builder.priority = 2;
            builder.channelId = "video_play_channel_1";
            long currentTimeMillis2 = System.currentTimeMillis();
            notification2.when = currentTimeMillis2;
            builder.showWhen = false;
            MediaItem mediaItem = videoNotifyMusicBinder.getMediaItem();
            PlaybackController playbackController = this.mediaSession;
            // The session has to be set up before metadata and playback state are pushed into it.
            playbackController.initMediaSession();
            // Without a valid path the metadata is set to null, so an earlier title does not stay
            // on the session.
            if (ViewUtils2.isValidUri(mediaItem.path)) {
                DelegatingCallback delegatingCallback = new DelegatingCallback(1);
                delegatingCallback.putString("android.media.metadata.TITLE", mediaItem.title);
                delegatingCallback.putDuration(mediaItem.albumId);
                ((o_2) playbackController.target).m(new MediaMetadataCompat((Bundle) delegatingCallback.target));
            } else {
                ((o_2) playbackController.target).m(null);
            }
            playbackController.updatePlaybackState(PlaybackManager.getInstance().player.getPlaybackState());
            o_2 session = (o_2) playbackController.target;
            MediaNotificationStyle mediaStyle = this.mediaHolder;
            // The token links the style to the session. Without a session the style keeps whatever
            // token it already had.
            if (session != null) {
                l_2 sessionImpl = (l_2) session.d;
                mediaStyle.token = sessionImpl.b;
            }
            NotificationAction previousAction = new NotificationAction(R.drawable.video_previous_black, (CharSequence) null, videoNotifyMusicBinder.getPreviousIntent(context));
            NotificationAction playPauseAction = new NotificationAction(videoNotifyMusicBinder.isPlaying() ? R.drawable.video_pause_black : R.drawable.video_play_black, (CharSequence) null, videoNotifyMusicBinder.getPlayPauseIntent(context));
            NotificationAction nextAction = new NotificationAction(R.drawable.video_next_black, (CharSequence) null, videoNotifyMusicBinder.getNextIntent(context));
            // The three transport actions go in first so that indices 0, 1 and 2 in compactIndices
            // point at them. The close action added next sits at index 3 and shows only in the
            // expanded view. Reordering these calls changes which buttons appear when collapsed.
            builder.actions.add(previousAction);
            builder.actions.add(playPauseAction);
            builder.actions.add(nextAction);
            builder.addAction(R.drawable.video_close_black, (CharSequence) null, videoNotifyMusicBinder.getStopIntent(context));
            mediaStyle.compactIndices = new int[]{0, 1, 2};
            builder.setStyle(mediaStyle);
            builder.setFlag(8, false);
            builder.category = "service";
            builder.visibility = 1;
            builder.contentIntent = videoNotifyMusicBinder.getVideoPlayIntent(context);
            return builder.build();
        }
    }

    public final void release() {
        PlaybackController playbackController = this.mediaSession;
        // Only a session in state 1 is torn down; any other state returns at once.
        if (playbackController == null || playbackController.state != 1) {
            return;
        }
        try {
            ((o_2) playbackController.target).l(null);
            ((o_2) playbackController.target).k(false);
            l_2 sessionImpl = (l_2) ((o_2) playbackController.target).d;
            sessionImpl.c = true;
            sessionImpl.a.release();
        } catch (Exception unused) {
            boolean inCompany = Logger.inCompany;
        } finally {
            // State drops to 0 even when teardown throws, so the same session is never torn down
            // twice.
            playbackController.state = 0;
        }
    }
}

/*
 * Builds the standard media-style playback notification from the player manager's current track,
 * artwork holder and play state. It makes sure the low-importance audio channel exists, then fills
 * in the title, text and large icon. It adds five transport actions, and the middle three appear
 * in compact view. It colorizes the notification with the inherited palette color and links the
 * shared media session token.
 */
package app.notification2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.rennovio.RennoVioManager;
import app.glide.BitmapHolder;
import app.util.AppUtils;
import app.widget.MediaSessionManager;

import com.prisario.music.entity.Music;

import java.lang.ref.SoftReference;

import sound.effect.equalizer.musicplayer.R;

public final class MediaStyleNotificationBuilder extends ColorSchemeNotificationBuilder {
    /**
     * Soft reference to the default artwork bitmap, so repeated builds without a thumbnail reuse
     * it until the garbage collector clears it or it is recycled.
     */
    public SoftReference cachedArtwork;

    public MediaStyleNotificationBuilder(Context context, boolean useDarkTheme) {
        super(context, useDarkTheme);
    }

    @Override
    public final Notification buildNotification(RennoVioManager rennoVioManager) {
        Context context = this.context;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        // Before API 26 there are no channels; setDefaults(0) turns off default sound, vibration
        // and lights.
        if (Build.VERSION.SDK_INT < 26) {
            builder.setDefaults(0);
        } else {
            NotificationChannel channel = this.notificationManager.getNotificationChannel("audio_play_channel");
            // The channel is created only on the first build; later builds reuse the registered
            // one.
            if (channel == null) {
                channel = new NotificationChannel("audio_play_channel", "AudioPlayerNotification", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(false);
                this.notificationManager.createNotificationChannel(channel);
            }
        }
        BitmapHolder bitmapHolder = (BitmapHolder) rennoVioManager.listeners;
        Music music = (Music) rennoVioManager.rennoVioView;
        builder.setContentTitle(music.title);
        // Joined as artist, hyphen, album with no spaces around the hyphen.
        builder.setContentText(music.artist + "-" + music.album);
        Bitmap largeIcon = bitmapHolder.thumbnail;
        if (largeIcon != null && !largeIcon.isRecycled()) {
            builder.setLargeIcon(bitmapHolder.thumbnail);
        } else {
            // Falls back to the cached default artwork, reloading it when the cache is empty,
            // cleared or recycled; a BitmapDrawable's own bitmap is used directly, otherwise the
            // resource is decoded.
            if (this.cachedArtwork == null || (largeIcon = (Bitmap) this.cachedArtwork.get()) == null || largeIcon.isRecycled()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.default_artwork);
                if (drawable instanceof BitmapDrawable) {
                    largeIcon = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_artwork);
                }
                this.cachedArtwork = new SoftReference(largeIcon);
            }
            builder.setLargeIcon(largeIcon);
        }
        // Action order matters: favorite is index 0, previous 1, play/pause 2, next 3 and stop 4,
        // and the compact-view indices below rely on that.
        if (music.isPlaying()) {
            builder.addAction(R.drawable.notify_favorite_new, "FAVORITE", RennoVioManager.createFavouritePendingIntent(context));
        } else {
            builder.addAction(R.drawable.notify_unfavorite_new, "UNFAVORITE", RennoVioManager.createFavouritePendingIntent(context));
        }
        builder.addAction(R.drawable.notify_previous_new, "PREVIOUS", RennoVioManager.createPreviousPendingIntent(context));
        // showLyrics chooses the pause rather than the play button and also makes the notification
        // ongoing.
        boolean showLyrics = rennoVioManager.showLyrics;
        if (showLyrics) {
            builder.addAction(R.drawable.notify_pause_new, "PAUSE", RennoVioManager.createPlayPausePendingIntent(context));
        } else {
            builder.addAction(R.drawable.notify_play_new, "PLAY", RennoVioManager.createPlayPausePendingIntent(context));
        }
        builder.addAction(R.drawable.notify_next_new, "NEXT", RennoVioManager.createNextPendingIntent(context));
        builder.addAction(R.drawable.notify_close_new, "STOP", RennoVioManager.createStopPendingIntent(context));
        builder.setContentIntent(rennoVioManager.createContentPendingIntent(context));
        builder.setSmallIcon(R.drawable.ic_notify);
        builder.setOngoing(showLyrics);
        builder.setTicker(music.title);
        // Priority 2 is PRIORITY_MAX.
        builder.setPriority(2);
        builder.setChannelId("audio_play_channel");
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        // Colorizing is skipped on vivo devices running API 28; elsewhere the palette or theme
        // background becomes the notification color.
        if (!(AppUtils.isManufacturer("vivo") && Build.VERSION.SDK_INT == 28)) {
            builder.setColor(resolveColors(bitmapHolder).backgroundColor);
            builder.setColorized(true);
        }
        builder.setCategory("service");
        // Visibility 1 is VISIBILITY_PUBLIC, matching the channel's lockscreen setting.
        builder.setVisibility(1);
        MediaStyle mediaStyleBuilder = new MediaStyle();
        RennoVioManager.createStopPendingIntent(context);
        // compact view shows previous, play/pause and next
        mediaStyleBuilder.setShowActionsInCompactView(1, 2, 3);
        MediaSessionManager instance = MediaSessionManager.getInstance();
        // The session is created before it is read; without a session the style carries no token.
        instance.createMediaSession();
        MediaSessionCompat mediaSession2 = instance.mediaSession;
        if (mediaSession2 != null) {
            mediaStyleBuilder.setMediaSession(mediaSession2.getSessionToken());
        }
        builder.setStyle(mediaStyleBuilder);
        NotificationCompat.Builder notificationBuilder = builder;
        if (notificationBuilder != null) {
            return notificationBuilder.build();
        }
        return null;
    }
}

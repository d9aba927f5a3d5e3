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
import android.support.v4.media.session.l_2;
import android.support.v4.media.session.o_2;

import app.rennovio.RennoVioManager;
import app.glide.BitmapHolder;
import app.util.AppUtils;
import app.widget.MediaSessionManager;

import com.prisario.music.entity.Music;

import e0.e0_2;

import java.lang.ref.SoftReference;

import sound.effect.equalizer.musicplayer.R;

/**
 * Builds a media-style notification from standard actions instead of custom views, and caches the
 * default artwork.
 */
public final class MediaStyleNotificationBuilder extends ColorSchemeNotificationBuilder {
    /**
     * Holds the decoded default artwork so it is not decoded on every build. It is decoded again
     * once the reference is cleared or the bitmap is recycled.
     */
    public SoftReference cachedArtwork;

    public MediaStyleNotificationBuilder(Context context, boolean useDarkTheme) {
        super(context, useDarkTheme);
    }

    @Override
    public final Notification buildNotification(RennoVioManager rennoVioManager) {
        Context context = this.context;
        e0_2 builder = new e0_2(context, context.getPackageName());
        if (Build.VERSION.SDK_INT < 26) {
            builder.d();
        } else {
            NotificationChannel channel = this.notificationManager.getNotificationChannel("audio_play_channel");
            if (channel == null) {
                channel = new NotificationChannel("audio_play_channel", "AudioPlayerNotification", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(false);
                this.notificationManager.createNotificationChannel(channel);
            }
        }
        BitmapHolder bitmapHolder = (BitmapHolder) rennoVioManager.listeners;
        Music music = (Music) rennoVioManager.rennoVioView;
        builder.e = e0_2.c(music.title);
        builder.f = e0_2.c(music.artist + "-" + music.album);
        Bitmap largeIcon = bitmapHolder.thumbnail;
        if (largeIcon != null && !largeIcon.isRecycled()) {
            builder.f(bitmapHolder.thumbnail);
        } else {
            if (this.cachedArtwork == null || (largeIcon = (Bitmap) this.cachedArtwork.get()) == null || largeIcon.isRecycled()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.default_artwork);
                // A BitmapDrawable already holds the bitmap. Any other drawable type is decoded
                // from the resource.
                if (drawable instanceof BitmapDrawable) {
                    largeIcon = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_artwork);
                }
                this.cachedArtwork = new SoftReference(largeIcon);
            }
            builder.f(largeIcon);
        }
        if (music.isPlaying()) {
            // Action order is favourite (0), previous (1), play/pause (2), next (3), stop (4). The
            // compact indices below depend on this order.
            builder.a(R.drawable.notify_favorite_new, "FAVORITE", RennoVioManager.createFavouritePendingIntent(context));
        } else {
            builder.a(R.drawable.notify_unfavorite_new, "UNFAVORITE", RennoVioManager.createFavouritePendingIntent(context));
        }
        builder.a(R.drawable.notify_previous_new, "PREVIOUS", RennoVioManager.createPreviousPendingIntent(context));
        boolean showLyrics = rennoVioManager.showLyrics;
        if (showLyrics) {
            builder.a(R.drawable.notify_pause_new, "PAUSE", RennoVioManager.createPlayPausePendingIntent(context));
        } else {
            builder.a(R.drawable.notify_play_new, "PLAY", RennoVioManager.createPlayPausePendingIntent(context));
        }
        builder.a(R.drawable.notify_next_new, "NEXT", RennoVioManager.createNextPendingIntent(context));
        builder.a(R.drawable.notify_close_new, "STOP", RennoVioManager.createStopPendingIntent(context));
        builder.g = rennoVioManager.createContentPendingIntent(context);
        builder.x.icon = R.drawable.ic_notify;
        builder.e(2, showLyrics);
        builder.x.tickerText = e0_2.c(music.title);
        builder.i = 2;
        builder.v = "audio_play_channel";
        builder.x.when = System.currentTimeMillis();
        builder.j = false;
        builder.e(8, false);
        // On vivo devices at API 28 the notification gets no colour settings. Everywhere else it
        // takes the resolved background.
        if (!(AppUtils.isManufacturer("vivo") && Build.VERSION.SDK_INT == 28)) {
            builder.r = resolveColors(bitmapHolder).backgroundColor;
            builder.n = true;
            builder.o = true;
        }
        builder.p = "service";
        builder.s = 1;
        i1.a_2 mediaStyleBuilder = new i1.a_2();
        RennoVioManager.createStopPendingIntent(context);
        // compact view shows previous, play/pause and next
        mediaStyleBuilder.c = new int[]{1, 2, 3};
        MediaSessionManager instance = MediaSessionManager.getInstance();
        instance.createMediaSession();
        o_2 mediaSession2 = instance.mediaSession;
        if (mediaSession2 != null) {
            // Without a media session, the style is applied with no session token.
            mediaStyleBuilder.d = ((l_2) mediaSession2.d).b;
        }
        mediaStyleBuilder.u(builder);
        e0_2 notificationBuilder = (e0_2) mediaStyleBuilder.b;
        // When the style leaves no builder in b, null is returned, and callers must handle that.
        if (notificationBuilder != null) {
            Notification build = notificationBuilder.b();
            return build;
        }
        return null;
    }
}

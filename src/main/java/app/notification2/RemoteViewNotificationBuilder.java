/*
 * Builds the playback notification from two custom RemoteViews layouts, a compact one and an
 * expanded one, filled with the same track, artwork, transport controls and colors. Colors come
 * from resolveColors, so a subclass's palette choice changes the layout, text and icon tints used
 * here. The play state read in the compact block is reused by the expanded block and the final
 * builder settings, so the blocks must run in order.
 */
package app.notification2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import app.rennovio.RennoVioManager;
import app.glide.BitmapHolder;
import app.util.AppUtils;

import com.prisario.music.entity.Music;

import androidx.core.app.NotificationCompat;

import sound.effect.equalizer.musicplayer.R;

public class RemoteViewNotificationBuilder extends BaseNotificationBuilder {

    public RemoteViewNotificationBuilder(Context context, boolean useDarkTheme) {
        super(context, useDarkTheme);
    }

    /**
     * Reads the artwork holder, track and flags from the manager on each call and returns a built
     * notification; nothing is kept between calls.
     */
    public Notification buildNotification(RennoVioManager rennoVioManager) {
        Context context = this.context;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        // On API 26 and later the channel is registered on first use and attached to the builder;
        // earlier versions instead get no default sound, vibration or lights.
        if (AppUtils.isSdkAtLeast(26)) {
            NotificationChannel channel = notificationManager.getNotificationChannel("audio_play_channel");
            if (channel == null) {
                channel = new NotificationChannel("audio_play_channel", "AudioPlayerNotification", NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId("audio_play_channel");
        } else {
            builder.setDefaults(0);
        }
        {
            // Declared outside the compact block because the expanded block and the trailing
            // settings read the values it assigns.
            boolean showLyrics;
            Music music;
            {
                // The manager's listeners field holds the artwork holder and rennoVioView holds
                // the track; both are cast without checks, so any other type there throws
                // ClassCastException.
                BitmapHolder bitmapHolder = (BitmapHolder) rennoVioManager.listeners;
                // Dispatches to the most-derived resolveColors, so in a palette-aware subclass the
                // result depends on the artwork.
                ColorScheme colorScheme = resolveColors(bitmapHolder);
                // The light layout is used only when the colors are light and the API is at least
                // 24; every other case, including light colors on older versions, takes the night
                // layout.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        colorScheme.isLight && AppUtils.isSdkAtLeast(Build.VERSION_CODES.N) ? R.layout.notify_layout_v18_samll : R.layout.notify_layout_v18_samll_night);

                // Every control is wired to its manager-created pending intent; desk_lrc gets the
                // lock intent.
                remoteViews.setOnClickPendingIntent(R.id.notify_previous, RennoVioManager.createPreviousPendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_play_pause, RennoVioManager.createPlayPausePendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_next, RennoVioManager.createNextPendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_exit, RennoVioManager.createStopPendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_favorite, RennoVioManager.createFavouritePendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_desk_lrc, RennoVioManager.createLockPendingIntent(context));

                // A missing or recycled thumbnail falls back to the default artwork resource.
                Bitmap largeIcon = bitmapHolder.thumbnail;
                if (largeIcon != null && !largeIcon.isRecycled()) {
                    remoteViews.setImageViewBitmap(R.id.notify_image, bitmapHolder.thumbnail);
                } else {
                    remoteViews.setImageViewResource(R.id.notify_image, R.drawable.default_artwork);
                }
                // showLyrics selects the pause icon when true and the play icon when false.
                showLyrics = rennoVioManager.showLyrics;
                if (showLyrics) {
                    remoteViews.setImageViewResource(R.id.notify_play_pause, R.drawable.notify_pause_new);
                } else {
                    remoteViews.setImageViewResource(R.id.notify_play_pause, R.drawable.notify_play_new);
                }
                music = (Music) rennoVioManager.rennoVioView;
                // isPlaying chooses the filled favorite icon over the unfavorite one.
                if (music.isPlaying()) {
                    remoteViews.setImageViewResource(R.id.notify_favorite, R.drawable.notify_favorite_new);
                } else {
                    remoteViews.setImageViewResource(R.id.notify_favorite, R.drawable.notify_unfavorite_new);
                }
                // The desk_lrc button shows only while the manager is locked.
                remoteViews.setViewVisibility(R.id.notify_desk_lrc, rennoVioManager.locked ? View.VISIBLE : View.GONE);
                remoteViews.setTextViewText(R.id.notify_text, music.title);
                // The compact view wraps the artist in parentheses; the album appears only in the
                // expanded view.
                remoteViews.setTextViewText(R.id.notify_msg, "(" + music.artist + ")");
                // The background is set explicitly, overriding whatever the chosen layout
                // declares.
                remoteViews.setInt(R.id.notify_background, "setBackgroundColor", colorScheme.backgroundColor);
                // Dark backgrounds get white primary text and icons, secondary text at alpha 0xb3
                // (about 70%), and a red favorite tint when isPlaying is true.
                if (!colorScheme.isLight) {
                    remoteViews.setTextColor(R.id.notify_text, Color.WHITE);
                    remoteViews.setTextColor(R.id.notify_msg, 0xb3ffffff);
                    remoteViews.setInt(R.id.notify_previous, "setColorFilter", Color.WHITE);
                    remoteViews.setInt(R.id.notify_play_pause, "setColorFilter", Color.WHITE);
                    remoteViews.setInt(R.id.notify_next, "setColorFilter", Color.WHITE);
                    remoteViews.setInt(R.id.notify_exit, "setColorFilter", Color.WHITE);
                    remoteViews.setInt(R.id.notify_desk_lrc, "setColorFilter", Color.WHITE);
                    if (!music.isPlaying()) {
                        remoteViews.setInt(R.id.notify_favorite, "setColorFilter", Color.WHITE);
                    } else {
                        remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xfff82709);
                    }
                } else {
                    // Light backgrounds use black at alpha 0xde (about 87%) for the title and
                    // icons, and 0x8a (about 54%) for the artist.
                    remoteViews.setTextColor(R.id.notify_text, 0xde000000);
                    remoteViews.setTextColor(R.id.notify_msg, 0x8a000000);
                    remoteViews.setInt(R.id.notify_previous, "setColorFilter", 0xde000000);
                    remoteViews.setInt(R.id.notify_play_pause, "setColorFilter", 0xde000000);
                    remoteViews.setInt(R.id.notify_next, "setColorFilter", 0xde000000);
                    remoteViews.setInt(R.id.notify_exit, "setColorFilter", 0xde000000);
                    remoteViews.setInt(R.id.notify_desk_lrc, "setColorFilter", 0xde000000);
                    if (!music.isPlaying()) {
                        remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xde000000);
                    } else {
                        remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xfff82709);
                    }
                }
                // Becomes the collapsed content; the next block builds the expanded view the same
                // way.
                builder.setCustomContentView(remoteViews);
            }
            {
                // Colors are resolved a second time from the same holder, which gives the expanded
                // view the same scheme as the compact one.
                BitmapHolder bitmapHolder = (BitmapHolder) rennoVioManager.listeners;
                ColorScheme colorScheme = resolveColors(bitmapHolder);
                // Same light or night choice as the compact view, using the large layouts.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        colorScheme.isLight && AppUtils.isSdkAtLeast(Build.VERSION_CODES.N) ? R.layout.notify_layout_v18_large : R.layout.notify_layout_v18_large_night);

                remoteViews.setOnClickPendingIntent(R.id.notify_previous, RennoVioManager.createPreviousPendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_play_pause, RennoVioManager.createPlayPausePendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_next, RennoVioManager.createNextPendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_exit, RennoVioManager.createStopPendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_favorite, RennoVioManager.createFavouritePendingIntent(context));
                remoteViews.setOnClickPendingIntent(R.id.notify_desk_lrc, RennoVioManager.createLockPendingIntent(context));

                // Artwork follows the same thumbnail-or-default rule as the compact view.
                Bitmap largeIcon = bitmapHolder.thumbnail;
                if (largeIcon != null && !largeIcon.isRecycled()) {
                    remoteViews.setImageViewBitmap(R.id.notify_image, bitmapHolder.thumbnail);
                } else {
                    remoteViews.setImageViewResource(R.id.notify_image, R.drawable.default_artwork);
                }
                // Reuses showLyrics and music as assigned in the compact block.
                remoteViews.setImageViewResource(R.id.notify_play_pause, showLyrics ? R.drawable.notify_pause_new : R.drawable.notify_play_new);
                remoteViews.setImageViewResource(R.id.notify_favorite, music.isPlaying() ? R.drawable.notify_favorite_new : R.drawable.notify_unfavorite_new);
                // Lock button visibility is read from the manager again rather than reused.
                remoteViews.setViewVisibility(R.id.notify_desk_lrc, rennoVioManager.locked ? View.VISIBLE : View.GONE);
                remoteViews.setTextViewText(R.id.notify_text, music.title);
                // Artist and album each get their own line, without brackets.
                remoteViews.setTextViewText(R.id.notify_msg, music.artist);
                remoteViews.setTextViewText(R.id.notify_extra, music.album);
                remoteViews.setInt(R.id.notify_background, "setBackgroundColor", colorScheme.backgroundColor);
                if (!colorScheme.isLight) {
                    remoteViews.setTextColor(R.id.notify_text, Color.WHITE);
                    remoteViews.setTextColor(R.id.notify_msg, 0xb3ffffff);
                    remoteViews.setTextColor(R.id.notify_extra, 0xb3ffffff);
                    // The four divider lines are white at alpha 0x1a (about 10%) on dark
                    // backgrounds and black at the same alpha on light ones.
                    remoteViews.setInt(R.id.notify_line_0, "setBackgroundColor", 0x1affffff);
                    remoteViews.setInt(R.id.notify_line_1, "setBackgroundColor", 0x1affffff);
                    remoteViews.setInt(R.id.notify_line_2, "setBackgroundColor", 0x1affffff);
                    remoteViews.setInt(R.id.notify_line_3, "setBackgroundColor", 0x1affffff);
                    remoteViews.setInt(R.id.notify_previous, "setColorFilter", Color.WHITE);
                    remoteViews.setInt(R.id.notify_play_pause, "setColorFilter", Color.WHITE);
                    remoteViews.setInt(R.id.notify_next, "setColorFilter", Color.WHITE);
                    remoteViews.setInt(R.id.notify_exit, "setColorFilter", Color.WHITE);
                    remoteViews.setInt(R.id.notify_desk_lrc, "setColorFilter", Color.WHITE);
                    if (!music.isPlaying()) {
                        remoteViews.setInt(R.id.notify_favorite, "setColorFilter", Color.WHITE);
                    } else {
                        remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xfff82709);
                    }
                } else {
                    // Same light-theme tints as the compact view, plus the album line at the
                    // secondary tint.
                    remoteViews.setTextColor(R.id.notify_text, 0xde000000);
                    remoteViews.setTextColor(R.id.notify_msg, 0x8a000000);
                    remoteViews.setTextColor(R.id.notify_extra, 0x8a000000);
                    remoteViews.setInt(R.id.notify_line_0, "setBackgroundColor", 0x1a000000);
                    remoteViews.setInt(R.id.notify_line_1, "setBackgroundColor", 0x1a000000);
                    remoteViews.setInt(R.id.notify_line_2, "setBackgroundColor", 0x1a000000);
                    remoteViews.setInt(R.id.notify_line_3, "setBackgroundColor", 0x1a000000);
                    remoteViews.setInt(R.id.notify_previous, "setColorFilter", 0xde000000);
                    remoteViews.setInt(R.id.notify_play_pause, "setColorFilter", 0xde000000);
                    remoteViews.setInt(R.id.notify_desk_lrc, "setColorFilter", 0xde000000);
                    remoteViews.setInt(R.id.notify_next, "setColorFilter", 0xde000000);
                    remoteViews.setInt(R.id.notify_exit, "setColorFilter", 0xde000000);
                    if (!music.isPlaying()) {
                        remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xde000000);
                    } else {
                        remoteViews.setInt(R.id.notify_favorite, "setColorFilter", 0xfff82709);
                    }
                }
                builder.setCustomBigContentView(remoteViews);
            }
            // Tapping the notification body fires the manager's content intent.
            builder.setContentIntent(rennoVioManager.createContentPendingIntent(context));
            builder.setSmallIcon(R.drawable.ic_notify);
            // Ongoing follows showLyrics, and only-alert-once is cleared on every build.
            builder.setOngoing(showLyrics);
            builder.setTicker(music.title);
            // Priority 2 is PRIORITY_MAX; the when time is set but hidden.
            builder.setPriority(2);
            builder.setWhen(System.currentTimeMillis());
            builder.setShowWhen(false);
            builder.setOnlyAlertOnce(false);
            builder.setCategory("service");
            // Visibility 1 is VISIBILITY_PUBLIC, matching the channel's lockscreen visibility.
            builder.setVisibility(1);
            return builder.build();
        }
    }
}

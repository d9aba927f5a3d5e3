package com.prisario.music.service;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import app.concurrent.MainHandler;
import app.glide.BitmapHolder;
import app.notification2.MediaStyleNotificationBuilder;
import app.notification2.ColorSchemeNotificationBuilder;
import app.notification2.RemoteViewNotificationBuilder;
import app.player3.ConsentHolder;
import app.player3.PlayerManager;
import app.rennovio.RennoVioManager;
import app.task.TaskDispatchRunnable;
import app.util2.Preferences;

import com.prisario.music.entity.Music;

/**
 * Foreground service that keeps music playing in the background. It shows the playback
 * notification and carries out the notification's and desktop lyrics' buttons. The player sends
 * it ACTION_UPDATE_NOTIFICATION whenever the song or the play state changes.
 */
public class MusicPlayService extends Service {
    public static final int NOTIFICATION_ID = 123321469;

    /** True from onCreate until the service stops. */
    public static boolean isRunning;
    /** Starts true, so an exit sent before any other action never starts the service. */
    public static boolean lastActionWasExit = true;

    public RemoteViewNotificationBuilder notificationBuilder;

    public static void sendAction(Context context, String action) {
        try {
            boolean exit = "opraton_action_exit".equals(action);
            if (!exit || !lastActionWasExit) {
                Intent intent = new Intent(context, MusicPlayService.class);
                intent.setAction(action);
                ContextCompat.startForegroundService(context, intent);
                lastActionWasExit = exit;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startWithAction(Application application, String action) {
        sendAction(application, action);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // The lock screen opens when the screen goes off, if it is on in the settings.
        ConsentHolder.getInstance().register(getApplication());
        // A foreground start must reach startForeground at once; the artwork follows.
        sendNotification(PlayerManager.getInstance().getCurrentMusic(), BitmapHolder.EMPTY);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent is null, so no branch matches.
        String action = intent != null ? intent.getAction() : null;
        PlayerManager player = PlayerManager.getInstance();
        if ("ACTION_UPDATE_NOTIFICATION".equals(action)) {
            updateNotification();
        } else if ("ACTION_NOTIFICATION_STYLE".equals(action)) {
            notificationBuilder = null;
            updateNotification();
        } else if ("ACTION_DESK_LRC_LOCK".equals(action)) {
            RennoVioManager.getInstance().setLocked(!Preferences.getInstance().getBoolean("preference_desk_lrc_lock", false));
        } else if ("music_action_play_pause".equals(action)) {
            player.togglePlayPause();
        } else if ("music_action_next".equals(action)) {
            player.playNext();
        } else if ("music_action_previous".equals(action)) {
            player.playPrevious();
        } else if ("music_action_stop".equals(action)) {
            player.stopPlayback();
        } else if ("opraton_action_change_favourite".equals(action)) {
            player.toggleFavorite(player.getCurrentMusic());
        } else if ("opraton_action_exit".equals(action)) {
            stopService();
        }
        return START_STICKY;
    }

    /** Loads the current song's artwork, which then calls sendNotification. */
    public final void updateNotification() {
        MainHandler.postDelayedTag("updateMusicNotification", new TaskDispatchRunnable(this, 25), 50L);
    }

    /** Builds the notification for music and shows it, or stops the service if none is built. */
    public final void sendNotification(Music music, BitmapHolder bitmapHolder) {
        if (!isRunning) return;
        Notification notification = null;
        try {
            RennoVioManager info = new RennoVioManager(music, PlayerManager.getInstance().isPlaying(), bitmapHolder);
            notification = getNotificationBuilder().buildNotification(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notification != null) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopService();
        }
    }

    /** MediaStyle from Android 7 unless the old notification is chosen; it may take the art's colour. */
    public final RemoteViewNotificationBuilder getNotificationBuilder() {
        if (notificationBuilder == null) {
            Preferences preferences = Preferences.getInstance();
            boolean dark = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            if (Build.VERSION.SDK_INT >= 24 && !preferences.getBoolean("old_notification", false)) {
                notificationBuilder = new MediaStyleNotificationBuilder(this, dark);
            } else if (preferences.getBoolean("color_notification", false)) {
                notificationBuilder = new ColorSchemeNotificationBuilder(this, dark);
            } else {
                notificationBuilder = new RemoteViewNotificationBuilder(this, dark);
            }
        }
        return notificationBuilder;
    }

    public final void stopService() {
        isRunning = false;
        stopForeground(true);
        stopSelf();
    }
}

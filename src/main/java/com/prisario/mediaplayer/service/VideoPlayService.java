/*
 * Foreground service that keeps playback controllable outside the app's screens. It owns the
 * playback notification and a media session, registers the screen-off, headset and media-button
 * receivers, and on some paths frees the shared audio effects. Callers start it and send it
 * commands through sendAction; onStartCommand maps each action onto a PlaybackManager call.
 * onCreate sets things up and, on API 26 and later, posts the first notification at once.
 * onDestroy undoes this, releasing the shared receivers and effects only when no activity is
 * tracked. The service also listens to PlayerManager, and playback starting or a
 * FullItemViewHolder event tears it down.
 */
package com.prisario.mediaplayer.service;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.appcompat.app.SystemStateReceiver;
import androidx.constraintlayout.widget.StatusValue;

import app.util.Registry;
import app.util.Logger;
import app.util.AppUtils;
import app.util.ActivityTracker;

import com.google.android.gms.internal.ads.PlatformApi26;
import com.prisario.mediaplayer.player.module.HeadsetPlugController;
import com.prisario.mediaplayer.reflect.VideoNotifyMusicBinder;
import com.prisario.mediaplayer.reflect.VideoServiceTargetLoader;
import com.prisario.music.entity.Music;
import com.lb.library.service.LifecycleService;

import app.dialog.TaskRunnable;

import app.media.tasks.AdLoader;
import app.media.tasks.ItemLoader;
import app.media.tasks.PlaybackManager;

import app.notification.VideoNotificationBuilder;


import app.concurrent.MainHandler;
import app.concurrent.ResourceHelper;

import app.player3.PlayerManager;

import app.util2.Preferences;

import app.dispatch2.PreferenceHelper;

import app.audio2.AnimationTimer;
import app.audio2.AudioEffects;
import app.audio2.LoudnessEffect;


import mediaplayer.session.MediaSessionCallback;

import app.event.progress.BaseThemeStyle;

import app.dialog4.MusicStateListener;

import app.audio.FullItemViewHolder;

public class VideoPlayService extends LifecycleService implements MusicStateListener {

    /**
     * True from onCreate until a teardown path clears it; updateNotification does nothing while it
     * is false.
     */
    public static boolean isRunning;
    /**
     * Starts true, so an exit request sent before any other action is dropped.
     */
    public static boolean lastActionWasExit = true;
    public VideoNotifyMusicBinder notifyMusicBinder;
    public MediaSessionCallback mediaSession;
    public VideoServiceTargetLoader targetLoader;

    public VideoNotificationBuilder notificationHelper;

    /**
     * Repeated exits collapse into one: exit is sent only if the previous action sent wasn't exit.
     * For example, play, exit, exit sends play and the first exit. On API 26 and later the start
     * is a foreground-service start, which requires a prompt startForeground call. A failed start
     * is swallowed and leaves lastActionWasExit unchanged.
     */
    public static void sendAction(Application application, String action) {
        try {
            boolean exit = "opraton_action_exit".equals(action);
            if (!exit || !lastActionWasExit) {
                Intent intent = new Intent(application, VideoPlayService.class);
                intent.setAction(action);
                if (AppUtils.isSdkAtLeast(26)) {
                    PlatformApi26.startForegroundService(application, intent);
                } else {
                    application.startService(intent);
                }
                lastActionWasExit = exit;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public final void updateNotification(VideoNotifyMusicBinder mediaMetaData) {
        boolean inCompany = Logger.inCompany;
        if (isRunning) {
            if (notificationHelper == null)
                notificationHelper = new VideoNotificationBuilder(getApplicationContext());

            // The builder is created lazily and reused. A null notification means there is nothing
            // to show, so the service takes the same teardown path as exit.
            Notification notification = notificationHelper.build(mediaMetaData);
            if (notification != null) {
                // From API 29 the media playback foreground type is passed explicitly. Reusing the
                // same id makes each call replace the earlier notification.
                if (Build.VERSION.SDK_INT >= 29) {
                    startForeground(123321470, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(123321470, notification);
                }
            } else {
                stopForeground(true);
                isRunning = false;
                stopSelf();
                if (notificationHelper != null) {
                    notificationHelper.release();
                }
            }
        }
    }

    public final void stopServiceAndPlayback() {
        // When a floating window exists it is hidden first. The effect config is reset only when
        // its d value is 2, before the shared stop-foreground teardown.
        if (PlaybackManager.getInstance().floatWindow != null) {
            PlaybackManager.getInstance().hideFloatWindow();
            if (PlaybackManager.getInstance().getEffectConfig().d == 2) {
                PlaybackManager.getInstance().applyEffectConfig(StatusValue.nowhere());
            }
        }
        stopForeground(true);
        isRunning = false;
        stopSelf();
        if (notificationHelper != null) {
            notificationHelper.release();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        isRunning = true;
        targetLoader = (VideoServiceTargetLoader) ResourceHelper.newInstanceOf("com.prisario.mediaplayer.reflect.VideoServiceTargetLoader");

        // Watch for the screen turning off
        AdLoader adLoader = AdLoader.getInstance();
        Context applicationContext = getApplicationContext();
        IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        // Registered on every create and unregistered unconditionally in onDestroy, so the two
        // calls must stay paired.
        AppUtils.registerReceiverCompat(applicationContext, (SystemStateReceiver) adLoader.screenReceiver, screenOffFilter);
        adLoader.lockScreenEnabled = Preferences.getInstance().getBoolean("preference_lock_screen", true);

        // Register for headset and bluetooth connection changes
        HeadsetPlugController controller = HeadsetPlugController.getInstance();
        // The controller is a shared singleton; receiverRegistered keeps a second create from
        // registering it twice.
        if (!controller.receiverRegistered) {
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            Application application = controller.application;
            boolean bluetoothConnected;
            if (defaultAdapter != null) {
                try {
                    // Connected means the headset (1) or A2DP (2) profile reports STATE_CONNECTED
                    // (2). On API 34 and later the BLUETOOTH_CONNECT permission is checked first.
                    // Any exception counts as not connected.
                    bluetoothConnected = (!AppUtils.isSdkAtLeast(34) || ResourceHelper.hasPermissions(application, "android.permission.BLUETOOTH_CONNECT"))
                            && (defaultAdapter.getProfileConnectionState(1) == 2
                            || defaultAdapter.getProfileConnectionState(2) == 2);
                } catch (Exception e) {
                    bluetoothConnected = false;
                }
            } else {
                bluetoothConnected = false;
            }
            controller.bluetoothConnected = bluetoothConnected;
            controller.lastEventTime = System.currentTimeMillis();
            IntentFilter headsetFilter = new IntentFilter();
            headsetFilter.addAction("android.intent.action.HEADSET_PLUG");
            headsetFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            headsetFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            AppUtils.registerReceiverCompat(application, controller, headsetFilter);
            controller.receiverRegistered = true;
        }

        // Create the media session that receives media button events
        Context sessionContext = getApplicationContext();
        MediaSessionCallback sessionCallback = new MediaSessionCallback();
        sessionCallback.context = sessionContext;
        try {
            ComponentName name = new ComponentName(sessionContext, MediaButtonReceiver.class);
            Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
            intent.setComponent(name);
            // Media button presses sent to this PendingIntent are delivered to
            // MediaButtonReceiver.
            PendingIntent broadcast = PendingIntent.getBroadcast(sessionContext, 0, intent, Registry.getPendingIntentFlags());
            MediaSessionCompat session = new MediaSessionCompat(sessionContext, "MusicPlayService", name, broadcast);
            sessionCallback.session = session;
            session.setCallback(sessionCallback);
            // Flag value 3 combines the media-button and transport-control handling flags.
            session.setFlags(3);
            // Later setActive and release calls are skipped when this is false, so a failed
            // construction leaves them untouched.
            sessionCallback.sessionCreated = true;
        } catch (Exception e) {
            sessionCallback.sessionCreated = false;
        }
        mediaSession = sessionCallback;

        ItemLoader itemLoader = ItemLoader.getInstance();
        if (!itemLoader.mediaButtonRegistered) {
            if (AppUtils.isSdkAtLeast(21) && itemLoader.mediaButtonRegistered) {
                itemLoader.mediaButtonRegistered = false;
                try {
                    itemLoader.audioManager.unregisterMediaButtonEventReceiver(itemLoader.mediaButtonReceiver);
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                }
            }
            try {
                // Also registers the AudioManager media-button receiver, guarded by
                // mediaButtonRegistered; onDestroy undoes it when no activity is open.
                itemLoader.audioManager.registerMediaButtonEventReceiver(itemLoader.mediaButtonReceiver);
                itemLoader.mediaButtonRegistered = true;
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
            }
        }

        MediaSessionCallback callback = mediaSession;
        if (callback.sessionCreated) {
            try {
                callback.session.setActive(true);
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
            }
        }
        // From API 26 the service may have been started with startForegroundService, so a
        // notification built from the current item and playing state is posted right away.
        if (AppUtils.isSdkAtLeast(26)) {
            (notifyMusicBinder = (VideoNotifyMusicBinder) ResourceHelper.newInstanceOf("com.prisario.mediaplayer.reflect.VideoNotifyMusicBinder")).setMediaItem(PlaybackManager.getInstance().getCurrentItem());
            notifyMusicBinder.setPlaying(PlaybackManager.getInstance().player.isPlaying());
            updateNotification(notifyMusicBinder);
        }
        AnimationTimer.getInstance();
        // Restores the global effects switch from preferences, defaulting to on.
        AudioEffects.enabled = ((SharedPreferences) ((PreferenceHelper) AnimationTimer.getInstance().preferenceHelper).preferences).getBoolean("effect_enabled", true);
        // Paired with removeListener in onDestroy, so a destroyed service gets no more callbacks.
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy() {
        // Shared receivers, audio focus and effects are released only when no activity is open;
        // while the UI is still showing they stay in place.
        if (ActivityTracker.getInstance().activities.isEmpty()) {
            HeadsetPlugController controller = HeadsetPlugController.getInstance();
            if (controller.receiverRegistered) {
                controller.application.unregisterReceiver(controller);
                controller.receiverRegistered = false;
            }
            ItemLoader itemLoader = ItemLoader.getInstance();
            if (itemLoader.mediaButtonRegistered) {
                itemLoader.mediaButtonRegistered = false;
                try {
                    itemLoader.audioManager.unregisterMediaButtonEventReceiver(itemLoader.mediaButtonReceiver);
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                }
            }
            ItemLoader focusLoader = ItemLoader.getInstance();
            focusLoader.audioManager.abandonAudioFocus(focusLoader);

            // Release the audio effects
            AnimationTimer.getInstance();
            // Each effect is released on its own, so one failure doesn't stop the rest. Its static
            // field is then nulled, so no released object stays referenced.
            AudioEffect equalizer = AudioEffects.equalizer;
            if (equalizer != null) {
                try {
                    equalizer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AudioEffects.equalizer = null;
            }
            AudioEffect bassBoost = AudioEffects.bassBoost;
            if (bassBoost != null) {
                try {
                    bassBoost.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AudioEffects.bassBoost = null;
            }
            AudioEffect virtualizer = AudioEffects.virtualizer;
            if (virtualizer != null) {
                try {
                    virtualizer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AudioEffects.virtualizer = null;
            }
            AudioEffect reverb = AudioEffects.reverb;
            if (reverb != null) {
                try {
                    reverb.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AudioEffects.reverb = null;
            }
            AudioEffect enhancer = LoudnessEffect.loudnessEnhancer;
            if (enhancer != null) {
                try {
                    enhancer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoudnessEffect.loudnessEnhancer = null;
            }
        }
        AnimationTimer.getInstance();
        AdLoader adLoader = AdLoader.getInstance();
        getApplicationContext().unregisterReceiver((SystemStateReceiver) adLoader.screenReceiver);
        PlayerManager.getInstance().removeListener(this);
        isRunning = false;
        // The session is deactivated and released only if onCreate managed to build it.
        MediaSessionCallback callback = mediaSession;
        MediaSessionCompat session = callback.session;
        if (callback.sessionCreated) {
            try {
                session.setActive(false);
                session.release();
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
            }
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky restarts may deliver a null intent; its action is then null and no branch
        // matches.
        String action = intent != null ? intent.getAction() : null;
        boolean inCompany = Logger.inCompany;
        if ("ACTION_UPDATE_NOTIFICATION".equals(action)) {
            // The notification update is posted under the "updateVideoNotification" tag to run 50
            // ms later, rather than inline.
            MainHandler.postDelayedTag("updateVideoNotification", new TaskRunnable(this, 23), 50L);
        }else if ("music_action_play_pause".equals(action)) {
            PlaybackManager.getInstance().togglePlayPause();
        } else if ("music_action_previous".equals(action)) {
            PlaybackManager.getInstance().playPrevious();
        } else if ("music_action_next".equals(action)) {
            PlaybackManager.getInstance().playNext();
        } else if ("music_action_stop".equals(action)) {
            PlaybackManager.getInstance().clearQueueAndStop();
        } else if ("opraton_action_change_mode".equals(action)) {
            PlaybackManager.getInstance().setPlayMode(app.media.helper.AppUtils.nextPlayOrder());
        } else if ("music_action_change_music2".equals(action)) {
            // -1 marks a missing extra. The position must also fall inside the current queue, so
            // out-of-range values are ignored.
            int position = intent.getIntExtra("music_action_data", -1);
            if (position != -1 && position < PlaybackManager.getInstance().currentQueue.items.size()) {
                PlaybackManager.getInstance().setQueueItems(null, position, 2);
            }
        } else if ("opraton_action_exit".equals(action)) {
            // Same teardown as the null-notification case and stopServiceAndPlayback, but without
            // touching the floating window.
            stopForeground(true);
            isRunning = false;
            stopSelf();
            if (notificationHelper != null) {
                notificationHelper.release();
            }
        }else if ("music_seek_to".equals(action)) {
            // A missing position extra seeks to 0.
            int position = intent.getIntExtra("position", 0);
            PlaybackManager.getInstance().seekPlayer(position, false);
        }


        // Sticky: the system may recreate the service after killing it, calling onStartCommand
        // again with a null intent.
        return START_STICKY;
    }

    @Override
    public final void onProgressChanged(int progress) {

    }

    @Override
    public final void onPlayingChanged(boolean playing) {
        // Any change to playing tears the service down through stopServiceAndPlayback; a change to
        // paused is ignored.
        if (playing)
            stopServiceAndPlayback();
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {

    }

    @Override
    public final void onEvent(Object album) {
        // Only FullItemViewHolder events matter here, and they also stop the service.
        if (album instanceof FullItemViewHolder)
            stopServiceAndPlayback();
    }

    @Override
    public final void onListChanged() {

    }

    @Override
    public final void onThemeChanged(BaseThemeStyle albumPalette) {

    }

    @Override
    public final void onRefresh() {

    }

}

/*
 * Reacts to ActivityState events to start and stop the player's background pieces. Events 1, 6, 7
 * and 8 compute a state number from the running service plus the activity stack. A move from 0 to
 * 1 registers the media button receiver, shake detection, the headset and Bluetooth receiver,
 * media store observers and the media session; a move from 1 to 0 tears these down and releases
 * audio focus. Event 5 with startCount 0 queues a PlayerTask on the player's executor. Every event
 * then updates RennoVioManager's lock, refreshes its window and is passed to LyricLoader.
 */
package app.player3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.prisario.music.model.player.module.HeadsetPlugController;
import com.prisario.music.service.MusicPlayService;

import java.lang.reflect.Method;
import java.util.Set;

import app.event.EventBus;
import app.rennovio.RennoVioManager;
import app.equalizer.EqualizerManager;
import audio.AudioFocusController;
import lyrics.LyricLoader;
import app.lyric.overlay.LyricOverlay;
import app.lyric.overlay.LyricStyle;
import app.util2.Preferences;
import music.scan.MediaChangeObserver;
import music.scan.MediaScanManager;
import app.widget.MediaSessionManager;
import app.util.ActivityStateListener;
import app.playback2.PlayerController;
import app.util.ActivityState;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import music.player.PriorityTask;

public final class PlaybackStateHandler implements ActivityStateListener {
    /**
     * serviceState from the last counted event; it starts at 0, so the first move to 1 runs the
     * setup.
     */
    public int lastState;

    @Override
    public final void onStateChanged(ActivityState state) {
        boolean refreshNotification;
        int serviceState;
        boolean stateEvent = false;
        int eventType = state.eventType;
        switch (eventType) {
            // Events 1, 7 and 8 also show the lyric overlay when its style is enabled.
            case 1:
            case 7:
            case 8: {
                LyricOverlay overlay = LyricOverlay.getInstance();
                if (((LyricStyle) overlay.style).enabled) {
                    overlay.show();
                }
                stateEvent = true;
                break;
            }
            case 6:
                stateEvent = true;
                break;
            case 5:
                // Queued with priority -1, and only when startCount is 0.
                if (state.startCount == 0) {
                    PlayerManager player = PlayerManager.getInstance();
                    PlayerTask task = new PlayerTask(player, 0);
                    PlayerController controller = player.player;
                    PriorityTask priorityTask = new PriorityTask(-1, task);
                    controller.executor.execute(priorityTask);
                }
                break;
        }

        if (stateEvent) {
            // One for a running MusicPlayService plus the stack size. Example: service stopped
            // with one activity gives 1, so coming from 0 the setup runs; service running with one
            // activity gives 2, and a jump from 0 to 2 only stores 2.
            serviceState = (MusicPlayService.isRunning ? 1 : 0) + state.stackSize;
            int previousState = this.lastState;
            if (previousState == 0 && serviceState == 1) {
                AudioFocusManager afManager = AudioFocusManager.getInstance();
                // The flag is set only after registration succeeds, so a failure is retried on the
                // next 0 to 1 transition.
                if (!afManager.mediaButtonRegistered) {
                    boolean sdkAtLeast21 = AppUtils.isSdkAtLeast(21);
                    ComponentName receiver = afManager.mediaButtonReceiver;
                    AudioFocusController focusController = afManager.focusController;
                    if (sdkAtLeast21 && afManager.mediaButtonRegistered) {
                        afManager.mediaButtonRegistered = false;
                        try {
                            focusController.audioManager.unregisterMediaButtonEventReceiver(receiver);
                        } catch (Exception e) {
                            boolean logEnabled = Logger.inCompany;
                        }
                    }

                    try {
                        focusController.audioManager.registerMediaButtonEventReceiver(receiver);
                        afManager.mediaButtonRegistered = true;
                    } catch (Exception e) {
                        boolean logEnabled = Logger.inCompany;
                    }
                }

                // Shake detection follows the preference_shake_change_music preference, which is
                // off by default.
                ShakeManager.getInstance().setEnabled(Preferences.getInstance().getBoolean("preference_shake_change_music", false));

                HeadsetPlugController headsetController = HeadsetPlugController.getInstance();
                // Runs until the controller is unregistered again. With a Bluetooth headset on and
                // no wired headset plugged, headsetState becomes 2.
                if (!headsetController.registered) {
                    boolean bluetoothOn = headsetController.isBluetoothHeadsetConnected();
                    headsetController.bluetoothHeadsetOn = bluetoothOn;
                    if (bluetoothOn && !headsetController.headsetPlugged) {
                        headsetController.headsetState = 2;
                    }
                    if (bluetoothOn) {
                        // Both classes start at 7936, and the first bonded device reporting
                        // connected overwrites them. Any exception keeps the defaults, which makes
                        // isWiredType report false.
                        BluetoothDeviceType deviceType = new BluetoothDeviceType(0);
                        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (defaultAdapter != null) {
                            try {
                                Set<BluetoothDevice> bondedDevices = defaultAdapter.getBondedDevices();
                                if (AppUtils.sizeOf(bondedDevices) != 0) {
                                    // isConnected is hidden API, reached through reflection
                                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                                    for (BluetoothDevice device : bondedDevices) {
                                        if ((Boolean) isConnected.invoke(device)) {
                                            deviceType.majorDeviceClass = device.getBluetoothClass().getMajorDeviceClass();
                                            deviceType.deviceClass = device.getBluetoothClass().getDeviceClass();
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                boolean logEnabled = Logger.inCompany;
                            }
                        }
                        Logger.writeLog("HeadsetPlugController", "findConnectedBluetoothDeviceType:" + deviceType);
                        MediaSessionManager.getInstance().setCarBluetoothConnected(deviceType.isWiredType());
                    }
                    Logger.writeLog("HeadsetPlugController", "register");
                    // Records the registration time, then listens for wired plug, Bluetooth
                    // headset, adapter, ACL and becoming-noisy broadcasts.
                    headsetController.lastEventTime = SystemClock.elapsedRealtime();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.HEADSET_PLUG");
                    filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                    filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                    filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
                    filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
                    filter.addAction("android.media.AUDIO_BECOMING_NOISY");
                    AppUtils.registerReceiverCompat(headsetController.application, headsetController, filter);
                    headsetController.registered = true;
                    Logger.writeLog("HeadsetPlugController",
                            "register mBluetoothHeadsetOn:" + headsetController.bluetoothHeadsetOn + " mHeadsetOn:" + headsetController.headsetPlugged);
                }

                MediaScanManager scanManager = MediaScanManager.getInstance();
                Context context = ActivityTracker.getInstance().getApplication();
                // Registers the scan manager on the event bus and one observer on both audio and
                // video external content; notification for descendants is requested only on API 29
                // and above.
                if (!scanManager.registered) {
                    scanManager.registered = true;
                    EventBus.getInstance().register(scanManager);
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    boolean notifyForDescendants = AppUtils.isSdkAtLeast(29);
                    MediaChangeObserver observer = scanManager.observer;
                    contentResolver.registerContentObserver(uri, notifyForDescendants, observer);
                    context.getContentResolver()
                            .registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AppUtils.isSdkAtLeast(29), observer);
                }

                MediaSessionManager sessionManager = MediaSessionManager.getInstance();
                // The session is activated only when sessionState is 1 after creation; activation
                // errors are swallowed.
                sessionManager.createMediaSession();
                if (sessionManager.sessionState == 1) {
                    try {
                        sessionManager.mediaSession.setActive(true);
                    } catch (Exception ignored) {
                        boolean logEnabled = Logger.inCompany;
                    }
                }
            } else if (previousState == 1 && serviceState == 0) {
                MediaSessionManager sessionManager = MediaSessionManager.getInstance();
                if (sessionManager.sessionState == 1) {
                    try {
                        sessionManager.mediaSession.setActive(false);
                        sessionManager.mediaSession.release();
                    } catch (Exception ignored) {
                        boolean logEnabled = Logger.inCompany;
                    } finally {
                        // sessionState returns to 0 in finally, so a failed release still marks
                        // the session as gone.
                        sessionManager.sessionState = 0;
                    }
                }
                ShakeManager.getInstance().setEnabled(false);

                HeadsetPlugController headsetController = HeadsetPlugController.getInstance();
                if (headsetController.registered) {
                    Logger.writeLog("HeadsetPlugController", "unregister");
                    headsetController.application.unregisterReceiver(headsetController);
                    headsetController.registered = false;
                }

                AudioFocusManager afManager = AudioFocusManager.getInstance();
                if (afManager.mediaButtonRegistered) {
                    // The flag is cleared before unregistering, so a failed call still leaves it
                    // false.
                    afManager.mediaButtonRegistered = false;
                    try {
                        afManager.focusController.audioManager.unregisterMediaButtonEventReceiver(afManager.mediaButtonReceiver);
                    } catch (Exception ignored) {
                        boolean logEnabled = Logger.inCompany;
                    }
                }
                // Focus is released after the receivers are removed, through the guarded abandon
                // in releaseFocus.
                AudioFocusManager.getInstance().releaseFocus();

                MediaScanManager scanManager = MediaScanManager.getInstance();
                Context context = ActivityTracker.getInstance().getApplication();
                if (scanManager.registered) {
                    scanManager.registered = false;
                    EventBus.getInstance().unregister(scanManager);
                    context.getContentResolver().unregisterContentObserver(scanManager.observer);
                }
                EqualizerManager.getInstance();
            }

            // Stored for every counted event, including values other than 0 and 1.
            this.lastState = serviceState;
        }

        // True only when startCount is below 1 and changedCount is positive: startCount 0 with
        // changedCount 2 locks, while startCount 1 unlocks.
        refreshNotification = !(state.startCount >= 1 || state.changedCount <= 0);
        RennoVioManager rennoVioManager = RennoVioManager.getInstance();
        rennoVioManager.locked = refreshNotification;
        rennoVioManager.refreshWindow();
        LyricLoader.getInstance().onStateChanged(state);
    }
}

/*
 * Turns wired-headset, Bluetooth and audio-becoming-noisy broadcasts into playback actions. Plug,
 * unplug, A2DP/ACL connect and disconnect for audio-video class devices, and the adapter shutting
 * off all lead to handleHeadsetAction or handleBluetoothHeadsetAction. Those handlers update the
 * shared fields headsetPlugged, bluetoothHeadsetOn and headsetState. Then, depending on user
 * preferences, they either schedule the player's delayed play task 3 s later or stop playback. A
 * lazily created singleton holds the Application, which is used for the noisy path and the
 * permission check.
 */
package com.prisario.music.model.player.module;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import app.util.ActivityTracker;
import app.util.Logger;
import app.util.MultiHolder;
import app.util.AppUtils;

import com.prisario.music.activity.base.MyApplication;

import app.helper.ListIndexUtil;

import app.player3.ExitTask;
import app.player3.PlayerManager;
import app.player3.AudioFocusManager;
import app.player3.BluetoothDeviceType;

import app.util2.Preferences;

import app.widget.MediaSessionManager;

/**
 * 耳机事件BroadcastReceiver
 *
 */
public class HeadsetPlugController extends BroadcastReceiver {

    /**
     * An elapsedRealtime timestamp; a wired event less than 2000 ms after it updates state but
     * triggers no play or stop.
     */
    public long lastEventTime;
    public boolean headsetPlugged;
    public boolean bluetoothHeadsetOn;
    /**
     * Set to 1 when a wired headset is plugged and 2 when Bluetooth audio is on; the noisy branch
     * reads it to choose a handler.
     */
    public int headsetState;
    public static HeadsetPlugController instance;
    public Application application;
    public boolean pendingPlayFlag;
    public boolean registered;

    /**
     * Double-checked creation: the Application comes from ActivityTracker, and all fields are set
     * before the instance is published.
     */
    public static HeadsetPlugController getInstance() {
        if (instance == null) {
            synchronized (HeadsetPlugController.class) {
                if (instance == null) {
                    Application application = ActivityTracker.getInstance().getApplication();
                    HeadsetPlugController controller = new HeadsetPlugController();
                    controller.headsetState = 0;
                    controller.application = application;
                    instance = controller;
                }
            }
        }
        return instance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.writeLog("HeadsetPlugController", "onReceive action:" + intent);
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A state of 0 means unplugged and 1 means plugged; any other value, including a
            // missing extra (-1), is ignored.
            int state = intent.getIntExtra("state", -1);
            if (state == 0) {
                handleHeadsetAction(context, false);
            } else if (state == 1) {
                handleHeadsetAction(context, true);
            }
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // Only audio-video major class devices count; a device with no readable class yields
            // type 0 and is skipped.
            BluetoothDeviceType bluetoothDeviceType = findBluetoothDeviceType(intent);
            if (bluetoothDeviceType.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                int preState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
                Logger.writeLog("HeadsetPlugController", "ACTION_CONNECTION_STATE_CHANGED state:" + state);
                if (BluetoothProfile.STATE_CONNECTED == state) {
                    if (bluetoothDeviceType.isWiredType()) {
                        // When isWiredType holds, the media session is told that the car Bluetooth
                        // connection changed, in addition to the normal handling.
                        MediaSessionManager.getInstance().setCarBluetoothConnected(true);
                    }
                    handleBluetoothHeadsetAction(true);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED && preState != BluetoothProfile.STATE_CONNECTING) {
                    if (bluetoothDeviceType.isWiredType()) {
                        MediaSessionManager.getInstance().setCarBluetoothConnected(false);
                    }
                    handleBluetoothHeadsetAction(false);
                }
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            Logger.writeLog("HeadsetPlugController", "ACTION_STATE_CHANGED state:" + state);
            // With the headset marked on, the adapter turning off is handled as losing the headset.
            if ((state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) && bluetoothHeadsetOn) {
                handleBluetoothHeadsetAction(false);
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            BluetoothDeviceType bluetoothDeviceType = findBluetoothDeviceType(intent);
            if (bluetoothDeviceType.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                if (bluetoothDeviceType.isWiredType()) {
                    MediaSessionManager.getInstance().setCarBluetoothConnected(true);
                }
                handleBluetoothHeadsetAction(true);
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            BluetoothDeviceType bluetoothDeviceType = findBluetoothDeviceType(intent);
            if (bluetoothDeviceType.majorDeviceClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
                if (bluetoothDeviceType.isWiredType()) {
                    MediaSessionManager.getInstance().setCarBluetoothConnected(false);
                }
                handleBluetoothHeadsetAction(false);
            }
        }
        // 音频输出即将切换到外放
        else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            Logger.writeLog("HeadsetPlugController", "handleBecomingNoisyAction:" + headsetPlugged + " mBluetoothHeadsetOn:" + bluetoothHeadsetOn + "," + headsetState);
            // If no wired headset is known, a Bluetooth-origin noisy event goes to the Bluetooth
            // handler. Otherwise it stops playback, subject to the Bluetooth auto-stop preference.
            // If headsetPlugged is true or headsetState is 1, it is treated as a wired unplug.
            if (!headsetPlugged && headsetState != 1) {
                if (bluetoothHeadsetOn || headsetState == 2) {
                    handleBluetoothHeadsetAction(false);
                    return;
                }
                // With auto-stop turned off, the event is only logged and playback continues.
                if (!Preferences.getInstance().getBoolean("preference_bluetooth_auto_stop", true)) {
                    Logger.writeLog("HeadsetPlugController", "pauseWithOutSlide111:");
                } else {
                    notifyDeviceRemovedDuringCall();
                    PlayerManager.getInstance().stop();
                }
                return;
            }
            handleHeadsetAction(application, false);
        }
    }

    /**
     * 处理耳机拔插
     */
    public final void handleHeadsetAction(Context context, boolean plugged) {
        // State is recorded before the debounce and call checks, so later events see it even when
        // no action runs.
        headsetPlugged = plugged;
        if (plugged) {
            headsetState = 1;
        } else if (bluetoothHeadsetOn) {
            headsetState = 2;
        }
        if (SystemClock.elapsedRealtime() - lastEventTime < 2000L) {
            return;
        }
        Logger.writeLog("HeadsetPlugController", "handleHeadsetAction :" + plugged);
        // Idle is the default, so if the call state cannot be read (exception or no service),
        // plugging events are still handled.
        int callState = TelephonyManager.CALL_STATE_IDLE;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                callState = telephonyManager.getCallState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // While a call is ringing or active, plugging neither starts nor stops playback.
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            Logger.writeLog("HeadsetPlugController", "handleHeadsetAction break by telephone");
            return;
        }
        if (plugged) {
            // If focus loss paused playback recently, a plug-in does not restart it.
            if (AudioFocusManager.getInstance().isPausedRecently()) {
                Logger.writeLog("HeadsetPlugController", "handleHeadsetAction break by audio focus");
                return;
            }
            if (Preferences.getInstance().getBoolean("preference_headset_in_play", false) && MyApplication.isAppRunning()) {
                if (!PlayerManager.getInstance().isPlaying()) {
                    Logger.writeLog("HeadsetPlugController", "playDelayed222:");
                    // 延迟3秒开始播放
                    ExitTask playTask = PlayerManager.getInstance().delayedPlayTask;
                    MultiHolder.getInstance().removeCallbacks(playTask);
                    MultiHolder.getInstance().postDelayed(playTask, 3000L);
                }
            }
        } else if (Preferences.getInstance().getBoolean("preference_headset_out_stop", true)) {
            Logger.writeLog("HeadsetPlugController", "pauseWithOutSlide333:");
            notifyDeviceRemovedDuringCall();
            PlayerManager.getInstance().stop();
        }
    }

    /**
     * 处理蓝牙设备
     */
    public final void handleBluetoothHeadsetAction(boolean connect) {
        Logger.writeLog("HeadsetPlugController", "handleBluetoothHeadsetAction bluetoothHeadsetOn:" + connect);
        bluetoothHeadsetOn = connect;
        // A plugged wired headset keeps headsetState at 1; Bluetooth only takes state 2 when no
        // wire is present.
        if (connect && !headsetPlugged) {
            headsetState = 2;
        }
        if (connect) {
            if (AudioFocusManager.getInstance().isPausedRecently()) {
                Logger.writeLog("HeadsetPlugController", "handleBluetoothHeadsetAction break by audio focus");
                return;
            }
            // Bluetooth auto-start defaults to off, unlike auto-stop below, which defaults to on.
            if (Preferences.getInstance().getBoolean("preference_bluetooth_auto_start", false) && MyApplication.isAppRunning()) {
                if (!PlayerManager.getInstance().isPlaying()) {
                    Logger.writeLog("HeadsetPlugController", "playDelayed111:");
                    // 延迟3秒开始播放
                    ExitTask playTask = PlayerManager.getInstance().delayedPlayTask;
                    MultiHolder.getInstance().removeCallbacks(playTask);
                    MultiHolder.getInstance().postDelayed(playTask, 3000L);
                }
            }
        } else {
            if (Preferences.getInstance().getBoolean("preference_bluetooth_auto_stop", true)) {
                Logger.writeLog("HeadsetPlugController", "pauseWithOutSlide22:");
                notifyDeviceRemovedDuringCall();
                PlayerManager.getInstance().stop();
            }
        }
    }

    /**
     * Has an effect only when focus is currently ducked; it then sets pendingFocusGain, and
     * otherwise just logs.
     */
    public static void notifyDeviceRemovedDuringCall() {
        Logger.writeLog("HeadsetPlugController", "notifyDeviceRemovedWhileCallActive: ");
        if (AudioFocusManager.getInstance().ducked) {
            AudioFocusManager.getInstance().pendingFocusGain = true;
        }
    }

    public final boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            // On SDK 34+ without BLUETOOTH_CONNECT, it answers false instead of querying; any
            // exception also yields false.
            if (AppUtils.isSdkAtLeast(34) && !ListIndexUtil.hasPermissions(application, android.Manifest.permission.BLUETOOTH_CONNECT)) {
                return false;
            }
            int a2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            // A connection on either the A2DP or the HEADSET profile counts as connected.
            return a2dpState == BluetoothProfile.STATE_CONNECTED || headsetState == BluetoothProfile.STATE_CONNECTED;
        } catch (Exception e) {
            return false;
        }
    }

    public static BluetoothDeviceType findBluetoothDeviceType(Intent intent) {
        // The type stays 0 when the device extra is missing, the class is null, or reading throws,
        // so callers' class checks fail.
        BluetoothDeviceType deviceType = new BluetoothDeviceType(0);
        try {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {
                BluetoothClass bluetoothClass = device.getBluetoothClass();
                if (bluetoothClass != null) {
                    deviceType.majorDeviceClass = bluetoothClass.getMajorDeviceClass();
                    deviceType.deviceClass = bluetoothClass.getDeviceClass();
                }
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
        Logger.writeLog("HeadsetPlugController", "findBluetoothDeviceTypeFromIntent:" + deviceType);
        return deviceType;
    }
}

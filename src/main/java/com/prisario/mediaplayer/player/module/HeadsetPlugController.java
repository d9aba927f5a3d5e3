/*
 * Receives broadcasts for wired headset plugging, Bluetooth headset connections and the Bluetooth
 * adapter turning off, and starts or stops playback according to user preferences. A single shared
 * instance is created lazily with the application from ActivityTracker and holds the
 * bluetoothConnected flag across events. Starts are never run at once. The shared play task is
 * first removed from MultiHolder and then posted again after a delay, so repeated events leave
 * only one pending start. Stops call PlaybackManager directly.
 */
package com.prisario.mediaplayer.player.module;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.util.ActivityTracker;
import app.util.Logger;
import app.util.MultiHolder;

import app.media.tasks.ItemLoader;
import app.media.tasks.ControllerTask;
import app.media.tasks.PlaybackManager;

import app.util2.Preferences;

public class HeadsetPlugController extends BroadcastReceiver {
	public Application application;
	public boolean receiverRegistered;
	public boolean bluetoothConnected;

	public static HeadsetPlugController instance;

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner one stops two threads that both passed the outer test from each creating an instance.
	 */
	public static HeadsetPlugController getInstance() {
		if (instance == null) {
			synchronized (HeadsetPlugController.class) {
				if (instance == null) {
					Application application = ActivityTracker.getInstance().getApplication();
					HeadsetPlugController controller = new HeadsetPlugController();
					controller.application = application;
					instance = controller;
				}
			}
		}
		return instance;
	}

	public long lastEventTime;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			boolean logEnabled = Logger.inCompany;
			// A plug event that arrives less than 1000 ms after lastEventTime is ignored.
			if (System.currentTimeMillis() - lastEventTime < 1000) {
				return;
			}
			// Defaults to idle, so if the telephony service is missing or throws, the plug event
			// is still handled.
			int phoneState = TelephonyManager.CALL_STATE_IDLE;
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					phoneState = telephonyManager.getCallState();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nothing happens during a ringing or active call, or when the intent lacks the state
			// extra.
			if (phoneState == TelephonyManager.CALL_STATE_IDLE && intent.hasExtra("state")) {
				int state = intent.getIntExtra("state", 0);
				// State 0 means unplugged and 1 means plugged, and any other value is ignored.
				// Stopping on unplug defaults to on, and starting on plug defaults to off.
				if (state == 0) {
					if (Preferences.getInstance().getBoolean("preference_headset_out_stop", true)) {
						PlaybackManager.getInstance().stopPlayback();
					}
				} else if (state == 1) {
					// No start is scheduled while ItemLoader is suspended.
					if (!ItemLoader.getInstance().suspended
							&& Preferences.getInstance().getBoolean("preference_headset_in_play", false)) {
						// Replace any pending delayed start with a new one
						PlaybackManager playbackManager = PlaybackManager.getInstance();
						ControllerTask playTask = playbackManager.playTask;
						MultiHolder.getInstance().removeCallbacks(playTask);
						MultiHolder.getInstance().postDelayed(playTask, 1500L);
					}
				}
			}
		} else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
			// A missing device extra or Bluetooth class throws here and ends handling, as does any
			// device outside the five audio classes listed. Only headset-like devices therefore
			// affect playback.
			try {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				int deviceClass = device.getBluetoothClass().getDeviceClass();
				boolean logEnabled = Logger.inCompany;
				if (deviceClass != BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET &&
						deviceClass != BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO &&
						deviceClass != BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE &&
						deviceClass != BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO &&
						deviceClass != BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
			int preState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
			// Auto start defaults to off, waits 3000 ms and is skipped if already playing; the
			// flag is set to true either way.
			if (BluetoothProfile.STATE_CONNECTED == state) {
				if (!PlaybackManager.getInstance().player.isPlaying()
						&& Preferences.getInstance().getBoolean("preference_bluetooth_auto_start", false)) {
					PlaybackManager playbackManager = PlaybackManager.getInstance();
					ControllerTask playTask = playbackManager.playTask;
					MultiHolder.getInstance().removeCallbacks(playTask);
					MultiHolder.getInstance().postDelayed(playTask, 3000L);
				}
				bluetoothConnected = true;
			} else if (BluetoothProfile.STATE_DISCONNECTED == state && preState != BluetoothProfile.STATE_CONNECTING) {
				if (PlaybackManager.getInstance().player.isPlaying()
						&& Preferences.getInstance().getBoolean("preference_bluetooth_auto_stop", true)) {
					PlaybackManager.getInstance().stopPlayback();
				}
				bluetoothConnected = false;
			}
		} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
			boolean logEnabled = Logger.inCompany;
			// Playback stops only if an earlier connect event set bluetoothConnected and the
			// player is running; the flag is cleared for both turning off and off.
			if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
				if (bluetoothConnected && PlaybackManager.getInstance().player.isPlaying()
						&& Preferences.getInstance().getBoolean("preference_bluetooth_auto_stop", true)) {
					PlaybackManager.getInstance().stopPlayback();
				}
				bluetoothConnected = false;
			}
		}
	}
}

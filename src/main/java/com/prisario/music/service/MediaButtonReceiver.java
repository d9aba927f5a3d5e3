package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import app.handler.DispatchHandler;
import app.player3.PlayerManager;
import app.util2.Preferences;

/**
 * Receives media-button broadcasts for the music player. One, two or three presses of the
 * headset button within 600 ms are counted by a DispatchHandler, which then plays/pauses or
 * changes the song. During a call any key stops playback.
 */
public class MediaButtonReceiver extends BroadcastReceiver {
    public static DispatchHandler mediaKeyHandler;

    public static void handleMediaButton(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Key-up events are ignored, so one press acts only once.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) return;
        int callState;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            callState = telephonyManager != null ? telephonyManager.getCallState() : 0;
        } catch (Exception e) {
            callState = 0;
        }
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            PlayerManager.getInstance().stopPlayback();
            return;
        }
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayerManager.getInstance().playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayerManager.getInstance().playPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                PlayerManager.getInstance().stopPlayback();
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                handlePlayPause();
                break;
            default:
                break;
        }
    }

    /** Counts presses: the handler gets what 0, 1 or 2 for one, two or three presses. */
    public static void handlePlayPause() {
        if (mediaKeyHandler == null) {
            mediaKeyHandler = new DispatchHandler(0);
        }
        // With headset control turned off, every press is a single press.
        if (!Preferences.getInstance().getBoolean("preference_headset_control_allow", true)) {
            mediaKeyHandler.sendEmptyMessage(0);
        } else if (mediaKeyHandler.hasMessages(1)) {
            mediaKeyHandler.removeMessages(1);
            mediaKeyHandler.sendEmptyMessage(2);
        } else if (mediaKeyHandler.hasMessages(0)) {
            mediaKeyHandler.removeMessages(0);
            mediaKeyHandler.sendEmptyMessageDelayed(1, 600L);
        } else {
            mediaKeyHandler.sendEmptyMessageDelayed(0, 600L);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Aborting an ordered broadcast keeps lower-priority receivers from acting on this key.
        if (isOrderedBroadcast()) {
            try {
                abortBroadcast();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handleMediaButton(context, intent);
    }
}

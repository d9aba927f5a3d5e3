/*
 * Turns media button broadcasts into playback commands. onReceive claims ordered broadcasts and
 * passes the intent to the static handleMediaButton. That method acts only on key-down events and
 * only stops playback during a phone call. It maps three key codes straight onto PlaybackManager,
 * and counts repeated presses of the other four through the shared static mediaKeyHandler, whose
 * pending messages track clicks.
 */
package com.prisario.mediaplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import app.media.tasks.PlaybackManager;

import app.handler.DispatchHandler;

import app.util2.Preferences;

import app.util.Logger;

public class MediaButtonReceiver extends BroadcastReceiver {
    public static void handleMediaButton(Context context, Intent intent) {
        int callState;
        if (intent != null && "android.intent.action.MEDIA_BUTTON".equals(intent.getAction())) {
            KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
            // Action 0 is KeyEvent.ACTION_DOWN, so the key-up half of each press is ignored.
            if (keyEvent != null && keyEvent.getAction() == 0) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    // A missing telephony service or an exception counts as idle (0), so the
                    // buttons still work when the call state can't be read.
                    callState = telephonyManager != null ? telephonyManager.getCallState() : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    callState = 0;
                }
                // While a call is ringing or active, every media key only stops playback.
                if (callState != 0) {
                    PlaybackManager.getInstance().stopPlayback();
                    return;
                }
                int keyCode = keyEvent.getKeyCode();
                // 87 advances, 88 goes back and 86 clears the queue and stops; the remaining four
                // codes share the click counting below.
                if (keyCode == 87) {
                    PlaybackManager.getInstance().playNext();
                } else if (keyCode == 88) {
                    PlaybackManager.getInstance().playPrevious();
                } else if (keyCode == 86) {
                    PlaybackManager.getInstance().clearQueueAndStop();
                } else if (keyCode == 79 || keyCode == 85 || keyCode == 126 || keyCode == 127) {
                    // Created lazily and kept in a static field, so pending messages carry over
                    // between separate broadcasts.
                    if (mediaKeyHandler == null) {
                        mediaKeyHandler = new DispatchHandler(1);
                    }
                    // With headset control turned off, each press sends message 0 at once and
                    // skips the click counting.
                    if (!Preferences.getInstance().getBoolean("preference_headset_control_allow", true)) {
                        mediaKeyHandler.sendEmptyMessage(0);
                    } else if (keyEvent.getAction() == 0) {
                        // Presses within 600 ms count as double or triple clicks
                        if (mediaKeyHandler.hasMessages(1)) {
                            boolean inCompany = Logger.inCompany;
                            // A third press while message 1 is pending replaces it with message 2,
                            // sent immediately.
                            mediaKeyHandler.removeMessages(1);
                            mediaKeyHandler.sendEmptyMessage(2);
                            return;
                        }
                        // Trace: a first press queues 0 to fire after 600 ms. A second press
                        // before then swaps it for 1, delayed another 600 ms. The handler acts on
                        // whichever message finally runs.
                        if (mediaKeyHandler.hasMessages(0)) {
                            boolean inCompany = Logger.inCompany;
                            mediaKeyHandler.removeMessages(0);
                            mediaKeyHandler.sendEmptyMessageDelayed(1, 600L);
                        } else {
                            boolean inCompany = Logger.inCompany;
                            mediaKeyHandler.sendEmptyMessageDelayed(0, 600L);
                        }
                    }
                }
            }
        }
    }

    public static DispatchHandler mediaKeyHandler;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Aborting an ordered broadcast keeps lower-priority receivers from getting the same key;
        // the try covers the call failing.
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

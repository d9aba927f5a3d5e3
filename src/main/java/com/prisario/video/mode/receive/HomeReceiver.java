package com.prisario.video.mode.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.event.EventBus;
import background.BackgroundEvent;

/**
 * Listens for CLOSE_SYSTEM_DIALOGS while the video player is open and posts a BackgroundEvent
 * when the home or recents key sent it.
 */
public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            EventBus.getInstance().post(new BackgroundEvent());
        }
    }
}

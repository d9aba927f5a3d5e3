package com.prisario.mediaplayer.player.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.tasks.PlaybackManager;

import video.floating.FloatingWindowHelper;

/**
 * Registered while the floating video window shows: when the screen turns, the window is sized
 * and placed again for the new screen.
 */
public final class VideoFloatingHelper$ConfigChangeReceiver extends BroadcastReceiver {
    public final FloatingWindowHelper window;

    public VideoFloatingHelper$ConfigChangeReceiver(FloatingWindowHelper window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (window.attached) {
            PlaybackManager.getInstance().updateFloatWindowLayout();
        }
    }
}

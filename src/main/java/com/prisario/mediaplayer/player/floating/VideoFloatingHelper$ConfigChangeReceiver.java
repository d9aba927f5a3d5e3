package com.prisario.mediaplayer.player.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.media.tasks.PlaybackManager;
import app.util.AppUtils;

import video.floating.FloatingWindowHelper;

/**
 * Registered while the floating video window shows: on a configuration change (the screen turned)
 * it notes the new orientation and fits the window to the screen again.
 */
public final class VideoFloatingHelper$ConfigChangeReceiver extends BroadcastReceiver {
    public final FloatingWindowHelper helper;

    public VideoFloatingHelper$ConfigChangeReceiver(FloatingWindowHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.landscape = AppUtils.isLandscapeConfig(context.getResources().getConfiguration());
        PlaybackManager.getInstance().updateFloatWindowLayout();
    }
}

package com.prisario.music.model.player.widget.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

/**
 * Adding a widget to the home screen from the widget screen.
 */
public final class AppWidgetAddHelper {

    /**
     * Gets the launcher's broadcast once the widget is on the home screen and says so.
     */
    public static final class AppWidgetResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppUtils.showLongToast(context, R.string.succeed);
        }
    }
}

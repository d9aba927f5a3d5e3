/*
 * Handles widget button broadcasts by matching the intent's action string and calling the matching
 * PlayerManager operation: play or pause, next, previous, favourite toggle, jump to a queue
 * position, or a new random or loop play mode. Actions that match none of the strings do nothing.
 */
package com.prisario.music.model.player.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.Logger;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.entity.Music;

import app.player3.PlayerManager;

public class WidgetClickEventReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Logger.inCompany) {
        }
        if ("music_action_play_pause".equals(action)) {
            PlayerManager.getInstance().togglePlayPause();
        } else if ("music_action_next".equals(action)) {
            PlayerManager.getInstance().playNext();
        } else if ("music_action_previous".equals(action)) {
            PlayerManager.getInstance().playPrevious();
        } else if ("opraton_action_change_mode".equals(action)) {
            // ignored
        } else if ("opraton_action_change_favourite".equals(action)) {
            // The favourite toggle uses the Music parcelled in the intent, or the currently
            // playing track when none is attached.
            Music bean = intent.getParcelableExtra("music_action_data");
            if (bean == null) {
                bean = PlayerManager.getInstance().getCurrentMusic();
            }
            PlayerManager.getInstance().toggleFavorite(bean);
        } else if ("music_action_change_music2".equals(action)) {
            // A value of -1 marks a missing extra, and an index at or past the queue size is
            // dropped, so with 5 queued items only 0 to 4 play.
            int index = intent.getIntExtra("music_action_data", -1);
            if (index != -1 && index < PlayerManager.getInstance().getQueueSize()) {
                PlayerManager.getInstance().playListAt(null, index, 2);

            }
        } else if ("ACTION_MODE_RANDOM".equals(action)) {
            // AppFunctions works out the next mode. Random and loop each step through their own
            // cycle.
            PlayerManager.getInstance().setPlayMode(AppFunctions.nextRandomMode());
        } else if ("ACTION_MODE_LOOP".equals(action)) {
            PlayerManager.getInstance().setPlayMode(AppFunctions.nextLoopMode());
        }
    }
}

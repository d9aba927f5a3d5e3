/*
 * Filters the chosen songs and passes the result on to the playlist edit screen.
 * MusicUtil.filterMusics applies includeHidden. An empty result shows a toast; otherwise
 * ActivityAction with code 2 receives the filtered list on the UI thread.
 */
package app.lyric;

import android.view.View;

import com.prisario.music.activity.ActivityPlaylistEdit;

import app.player3.MusicUtil;
import app.util.AppUtils;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class PlaylistEditRunnable implements Runnable {

    public final boolean includeHidden;
    public final ArrayList musics;
    public final View anchor;

    public final ActivityPlaylistEdit activity;

    public PlaylistEditRunnable(ActivityPlaylistEdit activityPlaylistEdit, ArrayList arrayList, boolean includeHidden, View view) {
        this.activity = activityPlaylistEdit;
        this.musics = arrayList;
        this.includeHidden = includeHidden;
        this.anchor = view;
    }

    @Override
    public final void run() {
        ArrayList filterMusics = MusicUtil.filterMusics(this.musics, this.includeHidden);
        if (filterMusics.isEmpty()) {
            AppUtils.showLongToast(this.activity, R.string.select_musics_empty);
            return;
        }
        // Only this step is posted to the UI thread. The filtering and the empty-result toast run
        // on whichever thread calls run.
        this.activity.runOnUiThread(new ActivityAction(2, this, filterMusics));
    }
}

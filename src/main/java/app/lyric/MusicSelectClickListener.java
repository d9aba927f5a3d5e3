/*
 * Click handler for the music selection screen, chosen by action. Action 0 acts as back; any other
 * value saves the selection. Saving packs a copy of the selected songs together with the target
 * music set into a MusicSetEdit. It then shows a waiting progress dialog and starts the activity's
 * load with that package.
 */
package app.lyric;

import android.view.View;

import com.prisario.music.activity.ActivityMusicSelect;

import java.util.ArrayList;

import app.progress.ProgressDialog2;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class MusicSelectClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityMusicSelect activity;

    public MusicSelectClickListener(ActivityMusicSelect activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ActivityMusicSelect activityMusicSelect = this.activity;
        switch (this.action) {
            case 0:
                activityMusicSelect.onBackPressed();
                return;
            default:
                int value = ActivityMusicSelect.DEFAULT_VALUE;
                // When allowAction returns false, the click is ignored entirely.
                if (AppUtils.allowAction()) {
                    MusicSetEdit musicSetEdit = new MusicSetEdit();
                    // An empty selection only shows a toast and returns before any dialog is shown
                    // or load is started.
                    if (activityMusicSelect.musicAdapter.selectedMusics.size() == 0) {
                        AppUtils.showLongToast(activityMusicSelect, R.string.select_musics_empty);
                        return;
                    }
                    // A new list is made so that later selection changes in the adapter do not
                    // alter the songs being saved.
                    musicSetEdit.songs = new ArrayList(activityMusicSelect.musicAdapter.selectedMusics);
                    musicSetEdit.set = activityMusicSelect.musicSet;
                    ProgressDialog2.show(activityMusicSelect, app.util2.AppUtils.createProgressDialog(activityMusicSelect, activityMusicSelect.getString(R.string.common_waiting)));
                    activityMusicSelect.startLoad(musicSetEdit);
                    return;
                }
                return;
        }
    }
}

package app.action;

import android.os.Looper;
import android.view.View;

import app.dialog.CommonDialog;
import app.dialog.binding.DialogArgs;
import app.library.MusicDao;
import app.player3.PlayerManager;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

/**
 * The set editor's bottom actions on the chosen sets. The sets' songs are read off the main thread
 * (in the sets' own order for play and enqueue), then the clicked action runs on the main thread:
 * play, enqueue, add to a playlist, share or delete.
 */
public final class BatchActionTask implements Runnable {
    public final ActivityMusicSetEdit activity;
    public final ArrayList sets;
    public final boolean withMusics;
    public final View view;
    public ArrayList musics;

    public BatchActionTask(ActivityMusicSetEdit activity, ArrayList sets, boolean withMusics, View view) {
        this.activity = activity;
        this.sets = sets;
        this.withMusics = withMusics;
        this.view = view;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            musics = MusicDao.getInstance().getMusicsFromSets(sets, !withMusics);
            activity.runOnUiThread(this);
            return;
        }
        activity.busy = false;
        if (activity.isDestroyed() || musics.isEmpty()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.main_info_play) {
            AppUtils.showToastMessage(activity, activity.getString(R.string.edit_play_tips, musics.size()));
            PlayerManager.getInstance().playListAt(musics, 0, 5);
        } else if (id == R.id.main_info_enqueue) {
            AppUtils.showToastMessage(activity, activity.getString(R.string.enqueue_msg_count, musics.size()));
            PlayerManager.getInstance().addLast(musics);
        } else if (id == R.id.main_info_add) {
            ActivityPlaylistSelect.start(activity, musics, 1);
        } else if (id == R.id.main_info_share) {
            app.util2.AppUtils.shareMusicList(activity, musics);
        } else if (id == R.id.main_info_delete) {
            DialogArgs dialogArgs = new DialogArgs();
            dialogArgs.musics = musics;
            CommonDialog.newInstance(1, dialogArgs).show(activity.getSupportFragmentManager(), null);
        }
    }
}

/*
 * Runs one of three library actions for the song held by a MusicMoreDialog, chosen by taskType.
 * Types 0 and 1 look up the song's artist or album MusicSet and post a MusicSetOpenTask of the
 * same type to the UI thread. Any other value hides the song and removes it from the play queue.
 */
package app.dialog;

import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.library.MusicDao;
import app.player3.PlayerManager;
import app.util.AppUtils;
import sound.effect.equalizer.musicplayer.R;

public final class MusicSetLoaderTask implements Runnable {
    public final int taskType;
    public final MusicMoreDialog host;

    public MusicSetLoaderTask(MusicMoreDialog host, int taskType) {
        this.taskType = taskType;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                MusicSet musicSet = MusicDao.getInstance().getMusicSet(-4, host.music.artist);
                ((BMusicActivity) host.activity).runOnUiThread(new MusicSetOpenTask(host, musicSet, 0));
                return;
            case 1:
                MusicSet musicSet2 = MusicDao.getInstance().getMusicSet(-5, host.music.album);
                ((BMusicActivity) host.activity).runOnUiThread(new MusicSetOpenTask(host, musicSet2, 1));
                return;
            default:
                // Hide the music, then drop its entries from the play queue
                MusicDao.getInstance().updateMusicsHidden(AppUtils.singletonList(host.music), true);
                List<Music> queue = PlayerManager.getInstance().getQueue(true);
                // Matches are collected first and removed in one removeMusics call, so the queue
                // is not changed while it is being iterated; every entry with the same id,
                // duplicates included, is removed.
                ArrayList toRemove = new ArrayList();
                for (int i = 0; i < queue.size(); i++) {
                    if (queue.get(i).id == host.music.id) {
                        toRemove.add(queue.get(i));
                    }
                }
                PlayerManager.getInstance().removeMusics(toRemove);
                AppUtils.showLongToast(host.activity, R.string.hidden_folders_tips);
                return;
        }
    }
}

package app.fragment;

import app.library.MusicDao;
import app.lyric.ActivityAction;
import app.util.MultiHolder;

import java.util.ArrayList;

/**
 * taskType 0 reloads the fragment. Any other value queries the songs of fragment.musicSet on the
 * running thread and hands the list to MultiHolder.post.
 */
public final class RefreshTask implements Runnable {
    public final int taskType;
    public final PlaylistMusicFragment fragment;

    public RefreshTask(PlaylistMusicFragment fragment, int taskType) {
        this.taskType = taskType;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                fragment.loadAsync(null);
                return;
            default:
                ArrayList musics = MusicDao.getInstance().queryMusics(this.fragment.musicSet, false);
                MultiHolder.getInstance().post(new ActivityAction(9, this, musics));
                return;
        }
    }
}

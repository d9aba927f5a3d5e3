/*
 * Loads the song list of the MusicSet held in a popup's data field and passes it to
 * MultiHolder.post. The popup must already hold a MusicSet when run is called, since each branch
 * casts data to MusicSet.
 */
package app.menu;

import app.util.MultiHolder;

import app.adapter.MusicActionTask;

import app.library.MusicDao;

import app.task.TaskRunnable;

import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

/**
 * Queries the songs of the menu's music set, then hands them to MultiHolder.post tagged by mode:
 * 1 builds MusicActionTask(1), 2 builds TaskRunnable 24, and any other value builds TaskRunnable
 * 23.
 */
public final class MusicSetLoadTask implements Runnable {

    public final int mode;
    public final ItemMenuPopup view;

    public MusicSetLoadTask(ItemMenuPopup view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            
            case 1:
            // The cast runs again in each branch, so a data value that is not a MusicSet throws
            // ClassCastException before anything is posted.
            ArrayList musics = MusicDao.getInstance().queryMusics((MusicSet) this.view.data, false);
            MultiHolder.getInstance().post(new MusicActionTask(1, musics));
            return;
            
            case 2:
            ArrayList musics2 = MusicDao.getInstance().queryMusics((MusicSet) this.view.data, false);
            // This task itself is passed along with the list, so the receiving code also gets mode
            // and view.
            MultiHolder.getInstance().post(new TaskRunnable(24, this, musics2));
            return;
            case 0:
            default:
            ArrayList musics3 = MusicDao.getInstance().queryMusics((MusicSet) this.view.data, false);
            MultiHolder.getInstance().post(new TaskRunnable(23, this, musics3));
            return;
        }
    }
}

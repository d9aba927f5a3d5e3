/*
 * Runs off the UI thread to look up the album or artist MusicSet of the Music held by an
 * ItemMenuPopup. It then posts the result back to the owner's activity on the UI thread inside a
 * TaskRunnable.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.library.MusicDao;

import app.task.TaskRunnable;

public final class SetQueryRunnable implements Runnable {
    public final int mode;
    /**
     * The owner's data must hold a Music, and it is read when run executes, not when this object
     * is built.
     */
    public final ItemMenuPopup owner;

    public SetQueryRunnable(ItemMenuPopup itemMenuPopup, int mode) {
        this.mode = mode;
        this.owner = itemMenuPopup;
    }
    // Looks up the album (mode 0) or artist set of the music and hands it back on the UI thread.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Set kind -5 is queried by album name and kind -4 by artist name below;
                // TaskRunnable codes 21 and 22 tell the two results apart.
                MusicSet albumSet = MusicDao.getInstance()
                        .getMusicSet(-5, ((Music) owner.data).album);
                ((BaseActivity) owner.activity).runOnUiThread(
                        new TaskRunnable(21, this, albumSet));
                // Returns right after posting; the lookup itself is done on the calling background
                // thread, and only the TaskRunnable runs on the UI thread.
                return;
            default:
                MusicSet artistSet = MusicDao.getInstance()
                        .getMusicSet(-4, ((Music) owner.data).artist);
                ((BaseActivity) owner.activity).runOnUiThread(
                        new TaskRunnable(22, this, artistSet));
                return;

        }
    }
}

/*
 * Looks up the album set (-5) or artist set (-4) for one Music through MusicDao. It then passes
 * that set to the UI thread as a SetOpenRunnable carrying a matching type: 0 for album, 1 for
 * artist.
 */
package app.fragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.library.MusicDao;

public final class SetLoadRunnable implements Runnable {
    public final int type;
    public final PlayContentFragment presenter;
    public final Music music;

    public SetLoadRunnable(PlayContentFragment presenter, Music music, int type) {
        this.type = type;
        this.presenter = presenter;
        this.music = music;
    }

    @Override
    public final void run() {
        // Type 0 looks up the song's album and any other type its artist. The set is opened
        // through runOnUiThread rather than directly from run.
        switch (this.type) {
            case 0: {
                MusicSet set = MusicDao.getInstance().getMusicSet(-5, this.music.album);
                ((BaseActivity) this.presenter.activity).runOnUiThread(new SetOpenRunnable(this.presenter, set, 0));
                return;
            }
            default: {
                MusicSet set = MusicDao.getInstance().getMusicSet(-4, this.music.artist);
                ((BaseActivity) this.presenter.activity).runOnUiThread(new SetOpenRunnable(this.presenter, set, 1));
                return;
            }
        }
    }
}

package app.fragment;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.library.MusicDao;

/**
 * Looks up the album (mode 0) or the artist (mode 1) of the playing song off the main thread and
 * opens its song list.
 */
public final class MusicInfoTask implements Runnable {
    public final PlayContentFragment fragment;
    public final Music music;
    public final int mode;

    public MusicInfoTask(PlayContentFragment fragment, Music music, int mode) {
        this.fragment = fragment;
        this.music = music;
        this.mode = mode;
    }

    @Override
    public void run() {
        final MusicSet set = mode == 0
                ? MusicDao.getInstance().getMusicSet(-5, music.album)
                : MusicDao.getInstance().getMusicSet(-4, music.artist);
        final BaseActivity activity = (BaseActivity) fragment.activity;
        activity.runOnUiThread(() -> ActivityAlbumMusic.start(activity, set, true));
    }
}

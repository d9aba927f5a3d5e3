/*
 * Opens the album screen for type 0 and the artist screen for any other type, passing false to the
 * start call. It is posted to the UI thread by SetLoadRunnable after that class has looked up the
 * set.
 */
package app.fragment;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityArtistMusic;
import com.prisario.music.entity.MusicSet;

public final class SetOpenRunnable implements Runnable {
    public final int type;
    public final PlayContentFragment presenter;
    public final MusicSet set;

    public SetOpenRunnable(PlayContentFragment presenter, MusicSet set, int type) {
        this.type = type;
        this.presenter = presenter;
        this.set = set;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ActivityAlbumMusic.start(this.presenter.activity, this.set, false);
                return;
            default:
                ActivityArtistMusic.start(this.presenter.activity, this.set, false);
                return;
        }
    }
}

/*
 * Opens the screen for a MusicSet already loaded by MusicSetLoaderTask: type 0 starts the artist
 * screen and any other type the album screen, both with false as the last argument.
 */
package app.dialog;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityArtistMusic;
import com.prisario.music.entity.MusicSet;

public final class MusicSetOpenTask implements Runnable {
    public final int taskType;
    public final MusicMoreDialog host;
    public final MusicSet musicSet;

    public MusicSetOpenTask(MusicMoreDialog host, MusicSet musicSet, int taskType) {
        this.taskType = taskType;
        this.host = host;
        this.musicSet = musicSet;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                ActivityArtistMusic.start(host.activity, musicSet, false);
                return;
            // Type 1 from the loader lands here.
            default:
                ActivityAlbumMusic.start(host.activity, musicSet, false);
                return;
        }
    }
}

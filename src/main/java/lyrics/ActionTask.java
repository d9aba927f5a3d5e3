/*
 * Runnable that carries one deferred call in generic fields and replays it in run: a
 * LyricLoader.request for mode 0, built by the first constructor, or a PlayerManager.playFromList
 * call for any other mode, built by the second constructor. LyricLoader posts mode 0 tasks to the
 * main thread.
 */
package lyrics;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;

import app.player3.PlayerManager;
import lyric.LyricCallback;
import lyric.LyricRequest;

public final class ActionTask implements Runnable {

    public final Object data;
    public final Object music;
    public final Object target;
    public final int position;
    public final int mode;
    /**
     * Always builds a mode 0 task; the int argument is kept in position and handed back to request
     * as its flag.
     */
    public ActionTask(LyricLoader loader, LyricRequest key, int mode, LyricCallback callback) {
        this.mode = 0;
        this.target = loader;
        this.data = key;
        this.position = mode;
        this.music = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                int mode = position;
                LyricCallback callback = (LyricCallback) music;
                ((LyricLoader) target).request((LyricRequest) data, mode, callback);
            }
            break;
            case 1: {
                Music m = (Music) music;
                int index = position;
                ((PlayerManager) target).playFromList((ArrayList) data, m, index);
            }
            break;
            // Any mode other than 0 or 1 treats data as a MusicSet and loads its list through the
            // manager before playing.
            default: {
                MusicSet set = (MusicSet) data;
                PlayerManager manager = (PlayerManager) target;
                manager.playFromList(manager.loadMusicList(set), (Music) music, position);
            }
            break;
        }
    }

    public ActionTask(PlayerManager manager, Object data, Music music, int index, int ms) {
        this.mode = ms;
        this.target = manager;
        this.data = data;
        this.music = music;
        this.position = index;
    }
}

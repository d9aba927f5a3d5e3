package app.favorite;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;
import java.util.Collections;

import app.library.MusicDao;
import app.player3.PlayerManager;
import app.ui.music.MusicIndexController;
import app.widget.MediaSessionManager;

import event.MusicEvent;

/**
 * Stores a favourite change on the IO executor: the music is added to or removed from playlist 1
 * (Favourites), then the player's listeners and the notification hear of it.
 */
public final class FavoriteTask implements Runnable {
    public final PlayerManager manager;
    public final boolean favorite;
    public final Music music;
    public final int kind;

    public FavoriteTask(PlayerManager manager, boolean favorite, Music music, int kind) {
        this.manager = manager;
        this.favorite = favorite;
        this.music = music;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MusicDao dao = MusicDao.getInstance();
        if (favorite) {
            ArrayList playlists = new ArrayList();
            playlists.add(new MusicSet(1));
            dao.addMusicsToPlaylist(Collections.singletonList(music), playlists);
        } else {
            MusicIndexController owner = (MusicIndexController) dao.target;
            try {
                SQLiteDatabase db = owner.openDatabase();
                db.delete("music_playlist", "p_id = 1 and m_id = ?", new String[]{String.valueOf(music.id)});
            } catch (Exception e) {
                // A failed write leaves the library as it was.
            } finally {
                owner.closeDatabase();
            }
        }
        manager.notifyListeners(new MusicEvent(music));
        // The player, the mini bar, the widgets and the media session show the playing song's heart.
        Music current = manager.getCurrentMusic();
        if (music.equals(current)) {
            current.playState = music.playState;
            manager.updateWidgetMusic(current);
            MediaSessionManager.getInstance().updateSong(current, manager.isPlaying());
        }
        // The notification's favourite button shows the new state.
        if (MusicPlayService.isRunning) {
            MusicPlayService.sendAction(manager.application, "ACTION_UPDATE_NOTIFICATION");
        }
    }
}

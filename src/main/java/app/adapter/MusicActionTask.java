/*
 * Runnable that applies one list action, chosen by its action code, to a list of tracks. Code 0
 * and any unknown code save the list's order through MusicDao, and 0 also sends a
 * SortChangedEvent. Code 1 queues the tracks next in PlayerManager, 2 and 3 remove them through
 * MusicDao instances named "rate" and "sidebar", and 4 rewrites playlist -9 in one database
 * transaction.
 */
package app.adapter;

import android.database.sqlite.SQLiteDatabase;

import app.library.MusicDao;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util.Logger;
import app.clip.ClipDataBuilderApi31;
import app.ui.music.MusicIndexController;
import event.SortChangedEvent;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Iterator;

public final class MusicActionTask implements Runnable {

    public final int action;
    /**
     * Stored as given, without a copy.
     */
    public final ArrayList musics;

    public MusicActionTask(int action, ArrayList musics) {
        this.action = action;
        this.musics = musics;
    }

    @Override
    public void run() {
        ArrayList<Music> musicList = this.musics;
        switch (action) {
            case 0:
                MusicDao.getInstance().updatePlaylistOrder((ArrayList) this.musics);
                PlayerManager.getInstance().notifyListeners(new SortChangedEvent());
                break;
            case 1:
                PlayerManager.getInstance().addNext(musicList);
                break;
            case 2:
                ClipDataBuilderApi31.getInstance().removeMusics(musicList, new MusicDao("rate"));
                break;
            case 3:
                ClipDataBuilderApi31.getInstance().removeMusics(musicList, new MusicDao("sidebar"));
                break;
            case 4: {
                // Rewrites the rows of playlist -9 with the given tracks
                MusicIndexController component = (MusicIndexController) MusicDao.getInstance().target;
                SQLiteDatabase db = null;
                try {
                    db = component.openDatabase();
                    db.beginTransaction();
                    // Deleting every row of -9 first makes the inserts below replace the playlist
                    // rather than add to it.
                    db.execSQL("delete from music_playlist where p_id = -9");
                    // The slots are m_id, p_id, sort and random_num; p_id stays -9 and the others
                    // are refilled for each track.
                    String[] args = new String[]{null, String.valueOf(-9), null, null};
                    for (Iterator iterator = musicList.iterator(); iterator.hasNext(); ) {
                        Music music = (Music) iterator.next();
                        int id = music.id;
                        Boolean enabled = MusicUtil.enabled;
                        // Tracks with id -1 or -2 get no row.
                        boolean musicIsAvailable = !(id == -1 || id == -2);
                        if (musicIsAvailable) {
                            args[0] = String.valueOf(id);
                            // sort takes the track's playCount field and random_num its skipCount
                            // field.
                            args[2] = String.valueOf(music.playCount);
                            args[3] = String.valueOf(music.skipCount);
                            db.execSQL("insert into music_playlist (m_id, p_id, sort, random_num) values (?,?,?,?)", args);
                        }
                    }
                    // Reached only if every insert succeeded; any exception skips it, so the
                    // transaction is not marked successful.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                } finally {
                    // Runs on both success and failure, ending the transaction before the database
                    // is closed.
                    AppUtils.endTransactionSafely(db);
                    component.closeDatabase();
                }
                break;
            }
            default:
                MusicDao component = MusicDao.getInstance();
                component.updatePlaylistOrder((ArrayList) this.musics);
                break;
        }
    }
}

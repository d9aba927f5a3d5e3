package app.player3;

import android.content.ContentValues;

import com.prisario.music.entity.Music;

import app.library.MusicDao;
import app.ui.music.MusicIndexController;

/**
 * Stores a play of a music in the library: kind 0 its play count once it was mostly heard (the
 * "most played" list), kind 1 the time it started (the "recently played" list).
 */
public final class MusicUpdateTask implements Runnable {
    public final int kind;
    public final Music music;

    public MusicUpdateTask(int kind, Music music) {
        this.kind = kind;
        this.music = music;
    }

    @Override
    public final void run() {
        MusicIndexController owner = (MusicIndexController) MusicDao.getInstance().target;
        try {
            ContentValues values = new ContentValues();
            if (kind == 0) {
                values.put("count", music.flags);
            } else {
                music.modifiedTime = System.currentTimeMillis();
                values.put("play_time", music.modifiedTime);
            }
            owner.openDatabase().update("musictbl", values, "_id = ?", new String[]{String.valueOf(music.id)});
        } catch (Exception e) {
            // A failed write leaves the library as it was.
        } finally {
            owner.closeDatabase();
        }
    }
}

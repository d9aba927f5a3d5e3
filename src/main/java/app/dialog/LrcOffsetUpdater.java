/*
 * Runnable that stores a lyric offset for one track by setting the lrc_offset column of musictbl
 * for the row whose _id matches musicId. Both values are bound as strings. Any exception from the
 * update is caught, and the database is closed in finally whether or not the update succeeded.
 */
package app.dialog;

import app.library.MusicDao;
import app.ui.music.MusicIndexController;
import app.util.Logger;

public final class LrcOffsetUpdater implements Runnable {
    public final int musicId;
    public final int offset;

    public LrcOffsetUpdater(int musicId, int offset) {
        this.musicId = musicId;
        this.offset = offset;
    }

    @Override
    public void run() {
        MusicIndexController musicIndexController = (MusicIndexController) MusicDao.getInstance().target;
        try {
            musicIndexController.openDatabase().execSQL("UPDATE musictbl SET [lrc_offset] = ? WHERE [_id] = ?", new String[]{String.valueOf(offset), String.valueOf(musicId)});
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            musicIndexController.closeDatabase();
        }
    }
}

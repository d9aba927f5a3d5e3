/*
 * Writes lyric text, playback position and offset into one mediatbl row, matched by mediaId, and
 * reports whether any row changed.
 */
package app.mediaupdate;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.media.DatabaseAction;

public final class LrcUpdate implements DatabaseAction {
	public boolean hasLrc;
	public String lrc;
	public int lrcOffset;
	public int lrcPosition;
	public int mediaId;

	@Override
    public final Object execute(final SQLiteDatabase sqLiteDatabase) {
        final ContentValues contentValues = new ContentValues();

        // When hasLrc is false the lrc column is left untouched rather than overwritten; position
        // and offset are written on every call.
        if (this.hasLrc) {
            contentValues.put("lrc", this.lrc);
        }

        contentValues.put("lrc_position", this.lrcPosition);
        contentValues.put("lrc_offset", this.lrcOffset);

        final int update = sqLiteDatabase.update("mediatbl", contentValues, "_id = ?", new String[] { String.valueOf(this.mediaId) });
        // True if at least one row matched; false when mediaId matches no row.
        return update > 0;
    }

    @Override
    public final boolean isTransactional() {
        // Reports that this single-statement update does not ask for a transaction.
        return false;
    }
}

/*
 * Looks up media rows by exact path and maps a row to a MediaItem field by field.
 */
package app.media.query;

import android.database.Cursor;

import app.transition.ViewEffectHelper;

import com.prisario.mediaplayer.entity.MediaItem;

public final class MediaByPathQuery extends ViewEffectHelper {
    public final String path;

    public MediaByPathQuery(String path) {
        this.path = path;
    }

    @Override
    public final Object readRow(Cursor cursor) {
        // Column indices are looked up again for every row. The mapping matches
        // MediaItemQuery.readRows, except that the lrc columns are not read and show is stored in
        // flag.
        MediaItem item = new MediaItem();
        // Columns go into the fields named on each line, which are not always the same name, for
        // example _id into status, duration into albumId and width into playCount. Any change must
        // keep these pairs in step with MediaItemQuery.
        item.status = cursor.getInt(cursor.getColumnIndex("_id"));
        item.position = cursor.getInt(cursor.getColumnIndex("o_id"));
        item.albumId = cursor.getInt(cursor.getColumnIndex("duration"));
        item.size = cursor.getLong(cursor.getColumnIndex("size"));
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.path = cursor.getString(cursor.getColumnIndex("path"));
        item.dateAdded = cursor.getLong(cursor.getColumnIndex("play_time"));
        item.dateModified = cursor.getLong(cursor.getColumnIndex("date"));
        item.playCount = cursor.getInt(cursor.getColumnIndex("width"));
        item.orderIndex = cursor.getInt(cursor.getColumnIndex("height"));
        item.subtitleIndex = cursor.getInt(cursor.getColumnIndex("start_time"));
        item.flag = cursor.getInt(cursor.getColumnIndex("show"));
        return item;
    }

    @Override
    public final String[] getProjection() {
        return new String[]{this.path};
    }

    @Override
    public final String getQuery() {
        return "select * from mediatbl where path = ?";
    }
}

/*
 * Base for queries on the media table. Subclasses supply the SQL and arguments, and readRows turns
 * every cursor row into a MediaItem appended to the caller's list. Column indices are looked up
 * once, then the cursor is walked from the first row to the last.
 */
package app.media.query;

import android.database.Cursor;

import app.video.util.VideoUtil;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

public abstract class MediaItemQuery extends VideoUtil {

    @Override
    public final void readRows(Cursor cursor,  ArrayList list) {
        // An empty result leaves the list untouched.
        if (cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex("_id");
            int posIndex = cursor.getColumnIndex("o_id");
            int durationIndex = cursor.getColumnIndex("duration");
            int sizeIndex = cursor.getColumnIndex("size");
            int titleIndex = cursor.getColumnIndex("title");
            int pathIndex = cursor.getColumnIndex("path");
            int playTimeIndex = cursor.getColumnIndex("play_time");
            int dateIndex = cursor.getColumnIndex("date");
            int lrcIndex = cursor.getColumnIndex("lrc");
            int lrcOffsetIndex = cursor.getColumnIndex("lrc_offset");
            int lrcPosIndex = cursor.getColumnIndex("lrc_position");
            int widthIndex = cursor.getColumnIndex("width");
            int heightIndex = cursor.getColumnIndex("height");
            int startTimeIndex = cursor.getColumnIndex("start_time");

            do {
                // Each column is stored in the field shown, which is not always the one with the
                // same name. _id goes to status, o_id to position, duration to albumId, play_time
                // to dateAdded and date to dateModified. lrc goes to album, lrc_offset to
                // trackNumber and lrc_position to rating. width goes to playCount, height to
                // orderIndex and start_time to subtitleIndex. The show column is not read here, so
                // flag is not set.
                MediaItem item = new MediaItem();
                item.status = cursor.getInt(idIndex);
                item.position = cursor.getInt(posIndex);
                item.albumId = cursor.getInt(durationIndex);
                item.size = cursor.getLong(sizeIndex);
                item.title = cursor.getString(titleIndex);
                item.path = cursor.getString(pathIndex);
                item.dateAdded = cursor.getLong(playTimeIndex);
                item.dateModified = cursor.getLong(dateIndex);
                item.album = cursor.getString(lrcIndex);
                item.trackNumber = cursor.getInt(lrcOffsetIndex);
                item.rating = cursor.getInt(lrcPosIndex);
                item.playCount = cursor.getInt(widthIndex);
                item.orderIndex = cursor.getInt(heightIndex);
                item.subtitleIndex = cursor.getInt(startTimeIndex);
                list.add(item);
            } while (cursor.moveToNext());
        }
    }
}

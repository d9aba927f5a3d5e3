/*
 * Runs caller-supplied SQL and turns each row into a MediaSet. The SQL must return the columns
 * s_name, s_m_count, s_album_id and s_album_path, because their indices are looked up once by
 * those names.
 */
package app.media.query;

import android.database.Cursor;

import app.util.AppUtils;

import app.video.util.VideoUtil;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;

public final class MediaSetQuery extends VideoUtil {
    public String sql;

    @Override
    public final String getQuery() {
        return this.sql;
    }

    @Override
    public final void readRows(Cursor cursor,  ArrayList list) {
        if (cursor.moveToFirst()) {
            int nameIndex = cursor.getColumnIndex("s_name");
            int countIndex = cursor.getColumnIndex("s_m_count");
            int dateAddedIndex = cursor.getColumnIndex("s_album_id");
            int coverPathIndex = cursor.getColumnIndex("s_album_path");
            do {
                MediaSet mediaSet = new MediaSet();
                // Every set gets the fixed values visible = 1 and id = -6, and only the remaining
                // fields vary by row.
                mediaSet.visible = 1;
                mediaSet.id = -6;
                mediaSet.name = cursor.getString(nameIndex);
                mediaSet.videoCount = cursor.getInt(countIndex);
                // The s_album_id column is read into dateAdded.
                mediaSet.dateAdded = cursor.getLong(dateAddedIndex);
                mediaSet.coverPath = cursor.getString(coverPathIndex);
                // The thumbnail is derived from the set's name, not from coverPath.
                mediaSet.thumbnail = AppUtils.getFileNameOnly(mediaSet.name, false);
                list.add(mediaSet);
            } while (cursor.moveToNext());
        }
    }

    @Override
    public final String[] getArgs() {
        return null;
    }
}

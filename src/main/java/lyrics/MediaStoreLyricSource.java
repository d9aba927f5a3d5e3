/*
 * Looks up an .lrc file in the media store by title and loads it. load queries the external files
 * URI for rows with a non-zero size, a path ending in .lrc and a title equal to the given string.
 * It passes the first row's path to StaticHelpers.loadLyricFile. Equality by title lets
 * LyricTask's set drop a duplicate source.
 */
package lyrics;

import android.content.Context;
import android.database.Cursor;

import app.lyric.model.LyricText;
import app.util.ActivityTracker;
import app.util.AppUtils;
import com.bumptech.glide.StaticHelpers;

public final class MediaStoreLyricSource extends LyricSource {
    /**
     * The title is bound as a query parameter; the like pattern matches any path ending in .lrc.
     */
    private final static String selection = "title = ? and _size > 0 and _data like '%.lrc'";
    private final static String[] projection = new String[]{"_data"};

    public final String title;

    public MediaStoreLyricSource(String title) {
        this.title = title;
    }

    @Override
    public final LyricText load() {
        String path = null;
        Cursor cursor = null;
        try {
            Context context = ActivityTracker.getInstance().getApplication();
            if(context != null) {
                cursor = context.getContentResolver().query(LyricLoader.externalUri,
                        projection, selection, new String[]{title}, null);
                // Only the first row is used. A missing context, no row or a query error leaves
                // path null, which is still passed to StaticHelpers.loadLyricFile.
                if(cursor != null && cursor.moveToNext()) {
                    path = cursor.getString(0);
                }
            }
        } catch (Exception ignored) {

        } finally {
            AppUtils.closeCursor(cursor);
        }

        return StaticHelpers.loadLyricFile(path);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MediaStoreLyricSource that = (MediaStoreLyricSource) o;
        return title.equals(that.title);
    }

    @Override
    public final int hashCode() {
        return title.hashCode();
    }
}

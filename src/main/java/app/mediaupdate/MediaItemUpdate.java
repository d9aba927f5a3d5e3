/*
 * Holds a raw list that two methods read as different element types. execute treats each element
 * as a media item and writes its fields into the mediatbl row it names, reusing one ContentValues.
 * applyTransforms treats each element as a trim path and applies each visible one to a Path.
 */
package app.mediaupdate;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Path;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

import app.media.DatabaseAction;

import app.shape.TrimPath;

import com.airbnb.lottie.utils.Utils;

public final class MediaItemUpdate implements DatabaseAction {
	public final ArrayList items;

	public MediaItemUpdate() {
		this.items = new ArrayList();
	}

	public final void applyTransforms(final Path path) {
        final ArrayList<TrimPath> items = (ArrayList<TrimPath>) this.items;
        // Walks from the last item to the first, skipping null and hidden entries.
        for (int size = items.size(), i = size - 1; i >= 0; --i) {
            final TrimPath trimPath = items.get(i);
            if (trimPath != null) {
                if (!trimPath.hidden) {
                    // start and end are percentages scaled to 0–1 fractions, and offset is degrees
                    // scaled to a fraction of a full turn; e.g. start 25, end 75, offset 90 gives
                    // 0.25, 0.75, 0.25.
                    Utils.applyTrimPathIfNeeded(path, trimPath.start.floatValue() / 100.0f, trimPath.end.floatValue() / 100.0f, trimPath.offset.floatValue() / 360.0f);
                }
            }
        }
	}

	@Override
    public final Object execute(final SQLiteDatabase sqLiteDatabase) {
        final ContentValues contentValues = new ContentValues();
        for (final MediaItem mediaItem : (ArrayList<MediaItem>) this.items) {
            contentValues.put("o_id", Integer.valueOf(mediaItem.position));
            contentValues.put("title", mediaItem.title);
            contentValues.put("size", Long.valueOf(mediaItem.size));
            contentValues.put("path", mediaItem.path);
            contentValues.put("width", Integer.valueOf(mediaItem.playCount));
            contentValues.put("height", Integer.valueOf(mediaItem.orderIndex));
            // The row is selected by _id equal to the item's status value; conflict algorithm 5 is
            // SQLiteDatabase.CONFLICT_REPLACE.
            sqLiteDatabase.updateWithOnConflict("mediatbl", contentValues, "_id = " + mediaItem.status, (String[]) null, 5);
            // Cleared so no column from one item carries into the next item's update.
            contentValues.clear();
        }
        return Boolean.TRUE;
    }

    @Override
    public boolean isTransactional() {
        // Unlike LrcUpdate, this action asks for a transaction around its per-item updates.
        return true;
    }

    public MediaItemUpdate(final ArrayList items) {
        this.items = items;
    }
}

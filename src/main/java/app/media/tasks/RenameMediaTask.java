/*
 * Writes one MediaItem's fields into its mediatbl row, and reacts to the result of a rename file
 * operation. execute uses item.status as the row _id. load runs after the file operation and
 * builds a renamed copy of the item. It then submits the copy as a MediaItemUpdate, moves the URI
 * mapping, replaces the old item's occurrences in the playback queue and shows a toast.
 */
package app.media.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;
import app.util.AppUtils;
import app.delete.FileOperation;
import app.dispatch2.PreferenceHelper;
import app.collection.ListIndexUtil;
import appwall.loader.GiftLoader;
import app.media.DatabaseAction;
import app.media.MediaManager;
import app.mediaupdate.MediaItemUpdate;
import app.uri.UriResolver;
import app.file.MediaFilePath;

public final class RenameMediaTask implements DatabaseAction, GiftLoader {
    /**
     * Must be set before execute or load runs, as MediaTask does when it submits this task.
     */
    public MediaItem item;

    @Override
    public boolean isTransactional() {
        return false;
    }

    @Override
    public Object execute(SQLiteDatabase sQLiteDatabase) {
        ContentValues contentValues = new ContentValues();
        MediaItem mediaItem = this.item;
        // Item fields go into differently named columns: dateAdded to play_time, albumId to
        // duration, playCount to width and orderIndex to height. The last three are written only
        // when positive, so zero leaves the stored value unchanged.
        contentValues.put("play_time", Long.valueOf(mediaItem.dateAdded));
        if (mediaItem.albumId > 0) {
            contentValues.put("duration", Integer.valueOf(mediaItem.albumId));
        }
        if (mediaItem.playCount > 0) {
            contentValues.put("width", Integer.valueOf(mediaItem.playCount));
        }
        if (mediaItem.orderIndex > 0) {
            contentValues.put("height", Integer.valueOf(mediaItem.orderIndex));
        }
        // The title column is written only when the current title differs from the name taken from
        // the path.
        if (!mediaItem.title.equals(AppUtils.getFileNameOnly(mediaItem.path, false))) {
            contentValues.put("title", AppUtils.getFileNameOnly(mediaItem.path, false));
        }
        // Returns TRUE however many rows the update changed.
        sQLiteDatabase.update("mediatbl", contentValues, "_id = ?", new String[]{String.valueOf(mediaItem.status)});
        return Boolean.TRUE;
    }

    @Override
    public void load(Context context, FileOperation task, boolean success) {
        if (!success) {
            AppUtils.showToast(context, R.string.video_rename_error);
            return;
        }
        MediaFilePath renameSource = (MediaFilePath) task.source;
        MediaItem mediaItem = this.item;
        // A copy is taken so the original item can still find its old occurrences in the queue.
        MediaItem mediaItem2 = new MediaItem(mediaItem);
        String newPath = renameSource.getNewPath();
        mediaItem2.path = newPath;
        mediaItem2.title = AppUtils.getFileNameOnly(newPath, false);
        ArrayList list = ListIndexUtil.toList(mediaItem2);
        MediaItemUpdate update = new MediaItemUpdate();
        update.items.addAll(list);
        MediaManager.getInstance().submit(update);
        // The mapping moves from the source's old path to the new one.
        UriResolver.getInstance().updateUri(((MediaFilePath) task.source).getPath(), newPath);
        PlaybackManager.getInstance().removeItemOccurrences(mediaItem, new PreferenceHelper(mediaItem2, 6));
        PlaybackManager.getInstance().notifyQueueChanged();
        AppUtils.showToast(context, R.string.rename_success);
    }
}

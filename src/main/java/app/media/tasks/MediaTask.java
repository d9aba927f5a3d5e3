/*
 * Runs one action on a single MediaItem, picked by the action code given at construction. Codes 0
 * to 2 each submit a request object to MediaManager and then post an EventBus event. Code 2 also
 * updates the matching entry in a JSON list file kept in the HideFileStore folder. Code 3 sets the
 * PlaybackManager tag and submits a holder only the first time the item's flag becomes 1. Any
 * other code hands this same runnable to the I/O executor, wrapped in a BackgroundTask.
 */
package app.media.tasks;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.concurrent.ResourceHelper;
import app.equalizer.BackgroundTask;
import app.event.EventBus;
import app.event.factory.Span;
import app.media.MediaManager;
import app.mediaupdate.MediaItemUpdate;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;

public final class MediaTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 3 have their own cases, and every other value takes the
     * default branch.
     */
    public final int action;
    public final MediaItem item;

    public MediaTask(MediaItem mediaItem, int i) {
        this.action = i;
        this.item = mediaItem;
    }

    @Override
    public final void run() {
        // Index of the JSON entry that matched the item's path. It stays -1 only when nothing
        // matched, and then jsonObject2 is still null, so the write-back is skipped.
        int i = -1;
        MediaItem item2 = this.item;
        switch (this.action) {
            case 0:
                androidx.work.IntValue request = new androidx.work.IntValue();
                request.value = item2.status;
                MediaManager.getInstance().submit(request);
                EventBus.getInstance().post(Span.create(-1, -11));
                return;
            case 1:
                boolean inCompany = Logger.inCompany;
                // The RenameMediaTask writes this item's fields into the mediatbl row whose _id is
                // item.status.
                RenameMediaTask renameMediaTask = new RenameMediaTask();
                renameMediaTask.item = item2;
                MediaManager.getInstance().submit(renameMediaTask);
                EventBus.getInstance().post(Span.create(item2.type, -2));
                return;
            case 2:
                MediaItemUpdate mediaItemUpdate = new MediaItemUpdate();
                mediaItemUpdate.items.add(item2);
                MediaManager.getInstance().submit(mediaItemUpdate);
                String hideDir = HideFileStore.hideDirPath;
                // If the file text is not a valid JSON array, the JSONArray constructor throws and
                // the catch ignores it. The event at the end of the case is still posted.
                String readFileText = AppUtils.readFileText(new File(hideDir, ".hide_video"));
                JSONObject jsonObject2 = null;
                try {
                    JSONArray jSONArray = new JSONArray(readFileText);
                    for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                        // Entries that have no "path" compare as "unknown". The break stops at the
                        // first match, so if several entries share a path, only the first one is
                        // updated.
                        if (TextUtils.equals(jSONArray.getJSONObject(i2).optString("path", "unknown"), item2.path)) {
                            jsonObject2 = jSONArray.getJSONObject(i2);
                            // The item's subtitleIndex is stored under the "rememberTime" key.
                            jsonObject2.put("rememberTime", item2.subtitleIndex);
                            i = i2;
                            break;
                        }
                    }
                    if (jsonObject2 != null) {
                        // Puts the changed entry back at its own index, then saves the whole array
                        // as text to the same file.
                        jSONArray.put(i, jsonObject2);
                        File file = new File(hideDir, ".hide_video");
                        AppUtils.createFile(file.getAbsolutePath(), true);
                        AppUtils.writeStringToFile(jSONArray.toString(), file, false);
                    }
                } catch (Exception e) {
                    boolean inCompany2 = Logger.inCompany;
                }
                // Posted whether or not an entry was found or written.
                EventBus.getInstance().post(Span.create(1, -2));
                return;
            case 3:
                PlaybackManager.getInstance().tag = app.media.helper.AppUtils.getQueueTitle(null, item2);
                ArrayList singletonList = AppUtils.singletonList(item2);
                // Runs only when the flag is not already 1. After the flag is set, later runs for
                // the same item change only the tag.
                if (item2.flag != 1) {
                    item2.flag = 1;
                    if (!singletonList.isEmpty()) {
                        MultiHolder multiHolder2 = new MultiHolder(9, false);
                        multiHolder2.target = singletonList;
                        MediaManager.getInstance().submit(multiHolder2);
                    }
                    PlaybackManager.getInstance().notifyQueueChanged();
                    return;
                }
                return;
            default:
                // What BackgroundTask does with code 18 is decided inside BackgroundTask. Here the
                // task only receives this runnable.
                ResourceHelper.getIoExecutor().execute(new BackgroundTask(this, 18));
                return;
        }
    }
}

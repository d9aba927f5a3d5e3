/*
 * Handles a task's completion result, and the constructor used decides what it does. Type 0 is
 * built by the lyric rename in ActionClickListener2 and starts a background step from the old
 * lyric path to the new one. Type 1 holds a Context and the list of deleted items, shows success
 * and cleans up afterwards. For type 1, a VideoPlayActivity is finished, and a duplicate-filter
 * activity has the deleted items removed from its groups.
 */
package app.dialog;

import android.content.Context;

import app.util3.AppHelper;
import app.util.AppUtils;
import app.concurrent.ResourceHelper;
import app.dispatch.TaskRunner;
import app.equalizer.BackgroundTask;
import app.fingerprint.DuplicateGroup;
import app.duplicate.DuplicateAdapter;
import app.video.list.DeferredTask;

import com.prisario.music.entity.LyricFile;
import com.prisario.video.activity.VideoActivityFilterDuplicate;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class DeleteCallback extends AppHelper {
    public final Object target;
    public final int type;
    public final Object data;

    /**
     * Type 1 holds the Context and the list of deleted items.
     */
    public DeleteCallback(Context target, List data) {
        super();
        this.type = 1;
        this.target = target;
        this.data = data;
    }
    /**
     * Type 0 holds the rename listener and the target file.
     */
    public DeleteCallback(ActionClickListener2 data, File target) {
        super();
        this.type = 0;
        this.data = data;
        this.target = target;
    }

    @Override
    public final void onPermissionsChanged(int successOrFailure, ArrayList list) {
        switch (type) {
            case 0:
                ActionClickListener2 listener = (ActionClickListener2) data;
                // Nothing happens unless the result count is positive.
                if (successOrFailure > 0) {
                    LyricFile lyricFile = (LyricFile) listener.extra;
                    String lyricPath = lyricFile.path;
                    String newLyricPath = ((File) target).getPath();
                    TaskRunner runnable = new TaskRunner(this, 29);
                    // The old path comes from the LyricFile held in the listener's extra, and the
                    // new path comes from the target file.
                    DeferredTask task = new DeferredTask(lyricPath, newLyricPath, runnable, 25, false);
                    com.bumptech.glide.AppFunctions.runOnBackground(task);
                }
                break;
            default:
                Context context = (Context) target;
                // The toast and the background task run only on success.
                if (successOrFailure > 0) {
                    AppUtils.showLongToast(context, R.string.video_delete_succeed);
                    ResourceHelper.getIoExecutor().execute(new BackgroundTask(this, 26));
                }

                // The activity handling below runs whether or not the operation succeeded.
                if (context instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) context).finish();
                } else if (context instanceof VideoActivityFilterDuplicate) {
                    VideoActivityFilterDuplicate activity = (VideoActivityFilterDuplicate) context;
                    DuplicateAdapter adapter = activity.adapter;
                    if (adapter.groups != null) {
                        // Keep only groups that still hold more than one item
                        ArrayList newGroups = new ArrayList();
                        for (DuplicateGroup group : (List<DuplicateGroup>) adapter.groups) {
                            // With 3 items and 2 of them deleted, 1 item remains, so that group is
                            // dropped from the list.
                            group.items.removeAll((List) data);
                            if (group.items.size() > 1) {
                                newGroups.add(group);
                            }
                        }
                        // The selection is cleared because it could still name items that were
                        // just deleted.
                        adapter.selectedItems.clear();
                        adapter.setItems(newGroups);
                        adapter.refresh();
                    }
                    activity.updateSummary();
                }
                break;
        }
    }
}

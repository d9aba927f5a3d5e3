/*
 * Turns the result of a file task into user feedback and playback updates, handling renames or
 * unhides depending on type. After a successful rename, it collects the renamed media items and
 * updates the current queue with them. That update happens in place on the main thread, or is
 * posted as a ListTaskRunner from any other thread. After an unhide, it shows a toast for success
 * or failure, refreshes the queue and rescans the library.
 */
package app.video.files;

import android.app.Application;
import android.content.Context;

import app.util.MultiHolder;
import app.util.AppUtils;
import app.util3.AppHelper;
import app.media.tasks.ListTaskRunner;
import app.media.tasks.PlaybackManager;
import app.delete.FileOperation;
import mediafile.MediaItemFile;
import scanner.ScanManager;
import video.overlay.PlayerCallbacks;

import sound.effect.equalizer.musicplayer.R;

import java.util.ArrayList;

public final class VideoOperationCallback extends AppHelper {
    /**
     * 0 handles renames. Any other value, such as the 1 passed by HideVideoHelper.unhideVideos,
     * handles unhiding.
     */
    public final int type;
    public final Context context;

    public VideoOperationCallback(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final void onPermissionsChanged(int i, ArrayList arrayList) {
        switch (this.type) {
            case 0: {
                // i is read as a count, so any value above 0 is a success. A value of 0 or below
                // shows the rename error toast.
                if (i > 0) {
                    AppUtils.showLongToast(this.context, R.string.rename_success);
                    int size = arrayList.size();
                    ArrayList arrayList2 = new ArrayList(size);
                    for (Object o : arrayList) {
                        // Every element must be a FileOperation whose source is a MediaItemFile.
                        arrayList2.add(((MediaItemFile) ((FileOperation) o).source).mediaItem);
                    }
                    PlaybackManager instance = PlaybackManager.getInstance();
                    PlayerCallbacks playerCallbacks = new PlayerCallbacks(9);
                    if (PlaybackManager.isMainThread()) {
                        instance.handleChange(instance.currentQueue.updateItems(arrayList2, playerCallbacks));
                    } else {
                        MultiHolder.getInstance().post(new ListTaskRunner(instance, arrayList2, 0));
                    }
                    PlaybackManager.getInstance();
                    PlaybackManager.notifyQueueChanged();
                    return;
                }
                AppUtils.showLongToast(this.context, R.string.video_rename_error);
                break;
            }
            default: {
                // Success and failure alike go on to refresh the queue and rescan.
                if (i > 0) {
                    AppUtils.showLongToast(this.context, R.string.video_cancel_hide);
                } else {
                    AppUtils.showLongToast(this.context, R.string.video_cancel_hide_error);
                }
                PlaybackManager.getInstance();
                PlaybackManager.notifyQueueChanged();
                // the video library takes the unhidden files' rows back
                ScanManager.getInstance().scan((Application) this.context.getApplicationContext());
                break;
            }
        }
    }
}

/*
 * Renames a media item from a dialog's text field. It checks the typed name, builds the target
 * path in the same folder, then runs a DeleteTask holding one file operation through TaskExecutor,
 * with a RenameMediaTask callback that holds the item. An empty name or a name already taken shows
 * a toast and returns without dismissing the dialog.
 */
package app.videodialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;

import app.delete.DeleteTask;
import app.delete.MediaFileOperation;
import app.delete.ModeFileOperation;
import executor.TaskExecutor;
import app.video.files.HideVideoHelper;
import app.rename.ItemPath;
import sound.effect.equalizer.musicplayer.R;
import app.media.tasks.PlaylistBackup;
import app.media.tasks.RenameMediaTask;
import app.util.AppUtils;

public final class RenameVideoClickListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final Activity activity;
    public final String directory;
    public final String extension;
    public final String originalName;
    public final MediaItem mediaItem;

    public RenameVideoClickListener(EditText editText, Activity activity, String parent, String extensionName, String originalName, MediaItem item) {
        this.editText = editText;
        this.activity = activity;
        directory = parent;
        this.extension = extensionName;
        this.originalName = originalName;
        mediaItem = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText input = this.editText;
        String newName = AppUtils.getTrimmedText(input, false);
        if (TextUtils.isEmpty(newName)) {
            AppUtils.showLongToast(activity, R.string.video_input_error);
            return;
        }
        // No dot is added here, so extension must carry its own; for example, directory
        // "/sdcard/Movies", name "clip" and extension ".mp4" give "/sdcard/Movies/clip.mp4".
        String childPath = directory + File.separator + newName + extension;
        if (com.google.android.gms.internal.ads.SmallHelpers.fileExists(childPath)) {
            AppUtils.showLongToast(activity, R.string.video_name_exist);
            return;
        }
        // An unchanged name only reports success and starts no file operation.
        if (originalName.equals(newName)) {
            // The keyboard is hidden before the dialog is dismissed, in both branches.
            AppUtils.hideKeyboard(input, activity);
            AppUtils.showLongToast(activity, R.string.video_rename_success);
            dialog.dismiss();
        } else {
            AppUtils.hideKeyboard(input, activity);
            // 隐藏文件夹名称
            String videoDirectory = HideVideoHelper.hideDirectory;
            ArrayList fileOperations = new ArrayList<>();
            // From Android 12 (API 31, S) the rename uses MediaFileOperation, and older versions
            // use ModeFileOperation with mode 1; either way the list holds exactly one operation,
            // pairing the item with its new path.
            if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.S)) {
                fileOperations.add(new MediaFileOperation(new ItemPath(mediaItem, childPath)));
            } else {
                fileOperations.add(new ModeFileOperation(new ItemPath(mediaItem, childPath), 1));
            }
            // The rename runs asynchronously; cache and callback are set before execute so they
            // are in place when the task runs.
            DeleteTask task = new DeleteTask(activity, fileOperations);
            task.cache = new PlaylistBackup(12);
            RenameMediaTask callback = new RenameMediaTask();
            callback.item = mediaItem;
            task.callback = callback;
            TaskExecutor.getInstance().execute(task);
            dialog.dismiss();
        }
    }
}

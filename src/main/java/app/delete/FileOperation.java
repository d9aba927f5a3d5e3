/*
 * Base for operations on one source path, whose subclasses supply renameFile, moveFile and
 * optionally isMediaStoreRequired. resolveWriteMode chains them into a result code: 0 when a step
 * succeeds, 1 when no route applies or the tried ones fail, and 2 only on the SD-card branch, when
 * no document URI is stored or when focusSdcard is set after a failed move.
 */
package app.delete;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.file.FilePath;
import app.storage.ObjectHolder;

import java.util.ArrayList;

public abstract class FileOperation {
    public final FilePath source;

    public FileOperation(FilePath source) {
        this.source = source;
    }

    public abstract boolean renameFile(Context context, DeleteTask task);

    public abstract boolean moveFile(Context context, DeleteTask task);

    /**
     * Plain prefix test on the source path; MediaFileOperation and ModeFileOperation also match
     * the new path.
     */
    public boolean isUnderPath(String basePath) {
        return source.getPath().startsWith(basePath);
    }

    public boolean isMediaStoreRequired(Context context) {
        return false;
    }

    public final int resolveWriteMode(Context context, boolean focusSdcard, DeleteTask task) {
        if (TextUtils.isEmpty(source.getPath())) {
            return 1;
        }
        // From API 30, without legacy storage or all-files access, only the MediaStore route is
        // tried and renameFile is never reached.
        if (Build.VERSION.SDK_INT >= 30) {
            boolean hasAllFileAccess = Environment.isExternalStorageLegacy() || Environment.isExternalStorageManager();
            if (!hasAllFileAccess) {
                boolean mediaStoreOk = isMediaStoreRequired(context);
                return mediaStoreOk ? 0 : 1;
            }
        }
        if (renameFile(context, task)) {
            return 0;
        }
        ArrayList volumes = (ArrayList) com.bumptech.glide.AppFunctions.getStorageVolumes(context);
        // With fewer than two storage volumes the SD-card branch is skipped and the result is 1.
        if (volumes.isEmpty() || volumes.size() < 2) {
            return 1;
        }
        String externalSdCardPath = com.bumptech.glide.AppFunctions.getExternalSdCardPath(context);
        // Example on API 29: renameFile fails, there are two volumes, the source is under the card
        // path and no key_document_uri is stored, so the result is 2.
        if (isUnderPath(externalSdCardPath)) {
            ObjectHolder pref = ObjectHolder.getInstance();
            String documentUri = ((SharedPreferences) pref.primary).getString("key_document_uri", null);
            if (!TextUtils.isEmpty(documentUri)) {
                boolean moved = moveFile(context, task);
                if (moved) {
                    return 0;
                }
                if (focusSdcard) {
                    return 2;
                }
                return moved ? 0 : 1;
            }
            // No document tree has been granted yet.
            return 2;
        }
        return 1;
    }
}

/*
 * Moves one media file from its current path to its new path. renameFile copies the bytes with
 * plain file streams, and moveFile copies them into a document created through the Storage Access
 * Framework. Both then remove the source, succeed only when the whole copy finished, and refuse
 * when the two paths share a parent folder. isMediaStoreRequired instead updates the file's
 * MediaStore row, and isUnderPath also matches the new path, so resolveWriteMode takes the SD-card
 * branch even when only the target is on the card.
 */
package app.delete;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import app.file.FilePath;
import app.file.MediaFilePath;
import app.mediastore.MimeResolver;
import app.mediastore.UriResolver;
import app.storage.DocumentFiles;
import app.transition.ViewEffectHelper;
import app.util.AppUtils;
import app.video.util.VideoUtil;
import com.google.android.gms.internal.ads.SmallHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class MediaFileOperation extends FileOperation {
    public MediaFileOperation(FilePath source) {
        super(source);
    }

    /**
     * Checks run cheapest first: the source must exist, the task must not be cancelled, and the
     * folders must differ before anything is written to disk.
     */
    @Override
    public final boolean renameFile(Context context, DeleteTask task) {
        File oldFile;
        File newFile;
        String result;
        // The cast assumes the source is a MediaFilePath; any other FilePath throws
        // ClassCastException here.
        oldFile = new File(((MediaFilePath) source).getPath());
        newFile = new File(((MediaFilePath) source).getNewPath());
        if (!oldFile.exists()) {
            return false;
        }
        boolean cancelled = DeleteTask.isCancelled(task);
        if (cancelled) {
            return false;
        }
        if (oldFile.getParent().equals(newFile.getParent())) {
            return false;
        }
        // createFile runs on the new path once the source has been checked. The call fails unless
        // the new file exists afterwards.
        AppUtils.createFile(((MediaFilePath) source).getNewPath(), false);
        if (!newFile.exists()) {
            return false;
        }
        result = null;
        // The copy branch needs both files present after createFile; if either is missing, result
        // stays null and the call returns false.
        boolean exists = oldFile.exists();
        if (exists && newFile.exists()) {
            String oldPath = oldFile.getPath();
            String newPath = newFile.getPath();
            String oldParent = oldFile.getParent();
            String newParent = newFile.getParent();
            boolean sameParent = oldParent.equals(newParent);
            if (!sameParent) {
                // Streams start null so the finally block closes only those that were opened.
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                boolean completed = false;
                try {
                    inputStream = new FileInputStream(oldPath);
                    outputStream = new FileOutputStream(newPath);
                    byte[] buffer = new byte[8192];
                    // Cancellation is checked after each read and before its write, so a cancel
                    // drops at most one 8192-byte chunk and leaves completed false.
                    while (true) {
                        int read = inputStream.read(buffer);
                        // Only end of stream sets completed; an exception from open, read or write
                        // skips it.
                        if (read == -1) {
                            completed = true;
                            break;
                        }
                        boolean cancelledLoop = DeleteTask.isCancelled(task);
                        if (cancelledLoop) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (completed) {
                    // The source is first deleted without the task, then through DocumentFiles
                    // with it, so only the fallback is tied to cancellation. The return value
                    // reflects the copy, not whether the source was removed.
                    boolean deletedFast = ViewEffectHelper.deleteWithCancel(oldPath, null);
                    if (!deletedFast) {
                        DocumentFiles.deleteFilesCancellable(context, oldPath, task);
                    }
                    result = newPath;
                    return !TextUtils.isEmpty(result);
                }
                // A cancelled or failed copy leaves no partial target behind.
                ViewEffectHelper.deleteFileIfExists(newPath);
            }
        }
        // Reached after a failed or cancelled copy or a skipped branch, where result is still
        // null, so this returns false.
        return !TextUtils.isEmpty(result);
    }

    /**
     * Same guards as renameFile, but the target is created and written through a document URI and
     * the content resolver instead of a File stream.
     */
    @Override
    public final boolean moveFile(Context context, DeleteTask task) {
        File oldFile;
        File newFile;
        String result;
        MediaFilePath mediaSource = (MediaFilePath) source;
        oldFile = new File(mediaSource.getPath());
        newFile = new File(mediaSource.getNewPath());
        if (!oldFile.exists()) {
            return false;
        }
        boolean cancelled = DeleteTask.isCancelled(task);
        if (cancelled) {
            return false;
        }
        int defaultFlag = DocumentFiles.DEFAULT_FLAG;
        boolean oldExists = oldFile.exists();
        result = null;
        OutputStream copyDest = null;
        if (oldExists) {
            String oldPath = oldFile.getPath();
            String newParent = newFile.getParent();
            boolean sameParent = oldFile.getParent().equals(newParent);
            if (!sameParent) {
                // Copy into a document created in the target folder, then remove the source.
                String oldName = VideoUtil.getFileName(oldPath);
                MimeResolver mimeResolver = MimeResolver.resolve(oldPath);
                String mimeType = mimeResolver.mimeType;
                // The folder's document URI is taken before the folder is checked. A missing
                // folder is created first.
                String newDocUri = DocumentFiles.toDocumentUri(context, newParent);
                boolean parentExists = newFile.getParentFile().exists();
                if (!parentExists) {
                    boolean cancelledParent = DeleteTask.isCancelled(task);
                    if (cancelledParent) {
                        return false;
                    }
                    DocumentFiles.createDocumentFolders(context, newParent);
                }
                ContentResolver resolver = context.getContentResolver();
                Uri newDocumentUri;
                try {
                    // Cancellation is checked once more right before the document is created, so
                    // no empty target is made for a cancelled task.
                    boolean cancelledCreate = DeleteTask.isCancelled(task);
                    if (cancelledCreate) {
                        return false;
                    }
                    Uri treeUri = Uri.parse(newDocUri);
                    // The new document takes the name of the new path. A null URI or an exception
                    // fails the call.
                    newDocumentUri = DocumentsContract.createDocument(resolver, treeUri, mimeType, newFile.getName());
                    if (newDocumentUri == null) {
                        return false;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return false;
                }
                // Example: a 2500-byte source is copied as 1024, 1024 and 452 bytes; cancelling
                // after the first write sets cancelledWrite, so finished is false.
                FileInputStream copySource = null;
                boolean finished = false;
                try {
                    copySource = new FileInputStream(oldFile);
                    copyDest = resolver.openOutputStream(newDocumentUri);
                    boolean cancelledWrite = false;
                    // A null output stream skips the loop and leaves finished false, which later
                    // deletes the empty document.
                    if (copyDest != null) {
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = copySource.read(buffer, 0, 1024);
                            if (read == -1) {
                                break;
                            }
                            if (DeleteTask.isCancelled(task)) {
                                cancelledWrite = true;
                                break;
                            }
                            copyDest.write(buffer, 0, read);
                        }
                    }
                    // An exception in the loop jumps past this line, so finished stays false.
                    finished = copyDest != null && !cancelledWrite;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    try {
                        if (copyDest != null) {
                            copyDest.flush();
                            copyDest.close();
                        }
                        if (copySource != null) {
                            copySource.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (finished) {
                    // Unlike renameFile, the fallback delete gets null instead of the task, so
                    // removing the source here is not tied to the task.
                    boolean deletedFast = ViewEffectHelper.deleteWithCancel(oldPath, null);
                    if (!deletedFast) {
                        DocumentFiles.deleteFilesCancellable(context, oldPath, null);
                    }
                    // Success is reported from the new path, not from the source deletion.
                    result = newFile.getPath();
                } else {
                    // On failure the created document is removed, so no partial or empty file
                    // stays in the target folder; errors here are only logged.
                    try {
                        DocumentsContract.deleteDocument(resolver, newDocumentUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return !TextUtils.isEmpty(result);
    }

    /**
     * Performs the rename through MediaStore and returns whether it worked; resolveWriteMode maps
     * true to 0 and false to 1 on API 30 and up without all-files access.
     */
    @Override
    public final boolean isMediaStoreRequired(Context context) {
        MediaFilePath mediaSource = (MediaFilePath) source;
        // A URI cached on the path object is preferred; only when it is null is MediaStore queried
        // by path.
        Uri uri = mediaSource.getMediaUri(3);
        if (uri == null) {
            String path = mediaSource.getPath();
            uri = UriResolver.queryMediaUri(context, path);
        }
        // Without a MediaStore row the file is moved with File.renameTo, whose result becomes the
        // answer.
        if (uri == null) {
            Log.e("FileOperation", "Can't find Media Uri for file:" + source.getPath());
            File from = new File(source.getPath());
            File to = new File(mediaSource.getNewPath());
            return from.renameTo(to);
        }
        String newPath = mediaSource.getNewPath();
        int rows;
        try {
            ContentValues values = new ContentValues();
            values.put("_display_name", VideoUtil.getFileName(newPath));
            // relative_path comes from getRelativeParentDir on the new path, so the update moves the row into the
            // target folder as well as renaming it.
            String relParent = com.bumptech.glide.AppFunctions.getRelativeParentDir(context, newPath);
            values.put("relative_path", relParent);
            ContentResolver resolver = context.getContentResolver();
            rows = resolver.update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            rows = 0;
        }
        boolean handled;
        // After zero rows or an exception, success depends only on SmallHelpers.fileExists for the new path.
        if (rows <= 0) {
            handled = SmallHelpers.fileExists(newPath);
        } else {
            handled = true;
        }
        return handled;
    }

    /**
     * Example: with basePath /mnt/sd, source /storage/emulated/0/a.mp3 and new path
     * /mnt/sd/Music/a.mp3, the prefix test fails but contains matches, so the result is true. The
     * new path is matched anywhere, not only as a prefix.
     */
    @Override
    public final boolean isUnderPath(String basePath) {
        MediaFilePath mediaSource = (MediaFilePath) source;
        boolean startsWithOld = mediaSource.getPath().startsWith(basePath);
        if (!startsWithOld) {
            return mediaSource.getNewPath().contains(basePath);
        }
        return startsWithOld;
    }
}

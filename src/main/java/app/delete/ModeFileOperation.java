/*
 * Renames or moves one media file in one of two styles chosen by mode, which is fixed at
 * construction. renameFile and isUnderPath are the same for every mode; moveFile and
 * isMediaStoreRequired differ between mode 0 and any other value. Mode 0 renames the document
 * without preparing the target folder, and through MediaStore it also retypes the row and asks the
 * scanner to rescan both paths. Other modes create a missing target folder first and change only
 * the row's display name.
 */
package app.delete;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import app.file.FilePath;
import app.file.MediaFilePath;
import app.mediastore.UriResolver;
import app.storage.DocumentFiles;
import app.storage.ScanListener;
import app.video.util.VideoUtil;
import com.google.android.gms.internal.ads.SmallHelpers;

import java.io.File;

public final class ModeFileOperation extends FileOperation {
    /**
     * 0 picks the first branch of each switch; every other value takes the default branch.
     */
    public final int mode;

    public ModeFileOperation(FilePath source, int mode) {
        super(source);
        this.mode = mode;
    }

    /**
     * Both branches do the same thing: a direct File.renameTo from the old to the new path,
     * refused when the source is missing or the task is cancelled.
     */
    @Override
    public final boolean renameFile(Context context, DeleteTask task) {
        switch (mode) {
            case 0: {
                File oldFile = new File(source.getPath());
                if (oldFile.exists()) {
                    String newPath = ((MediaFilePath) source).getNewPath();
                    boolean cancelled = DeleteTask.isCancelled(task);
                    if (!cancelled) {
                        File newFile = new File(newPath);
                        boolean success = oldFile.renameTo(newFile);
                        // A successful renameTo counts only if SmallHelpers.fileExists also returns true for the new
                        // path.
                        return success && SmallHelpers.fileExists(newPath);
                    }
                }
                // False here sends resolveWriteMode on to its storage volume and SD-card checks.
                return false;
            }
            default: {
                File oldFile = new File(source.getPath());
                if (oldFile.exists()) {
                    String newPath = ((MediaFilePath) source).getNewPath();
                    boolean cancelled = DeleteTask.isCancelled(task);
                    if (!cancelled) {
                        File newFile = new File(newPath);
                        boolean success = oldFile.renameTo(newFile);
                        return success && SmallHelpers.fileExists(newPath);
                    }
                }
                return false;
            }
        }
    }

    /**
     * Both modes call DocumentsContract.renameDocument with only the file name of the new path, so
     * the parent folder is not passed to the provider.
     */
    @Override
    public final boolean moveFile(Context context, DeleteTask task) {
        switch (mode) {
            case 0: {
                // moved stays false unless the new path exists after the rename attempt; any
                // exception is only logged.
                boolean moved = false;
                FilePath src = source;
                try {
                    File oldFile = new File(src.getPath());
                    boolean exists = oldFile.exists();
                    if (exists) {
                        String newPath = ((MediaFilePath) src).getNewPath();
                        String targetName = VideoUtil.getFileName(newPath);
                        boolean cancelled = DeleteTask.isCancelled(task);
                        if (!cancelled) {
                            ContentResolver resolver = context.getContentResolver();
                            // The document URI is built for the old path, the item being renamed.
                            String docUri = DocumentFiles.toDocumentUri(context, src.getPath());
                            try {
                                // A thrown rename is logged and still followed by the existence
                                // check, so a file already at the new path counts as moved.
                                DocumentsContract.renameDocument(resolver, Uri.parse(docUri), targetName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            File newFile = new File(newPath);
                            // Success is judged from the file system, not from the URI that
                            // renameDocument returns.
                            moved = newFile.exists();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return moved;
            }
            default: {
                FilePath src = source;
                try {
                    // The cast sits inside the try, so a non-media FilePath gives false rather
                    // than an exception.
                    MediaFilePath mediaSrc = (MediaFilePath) src;
                    String oldPath = mediaSrc.getPath();
                    String newPath = mediaSrc.getNewPath();
                    String name = VideoUtil.getFileName(newPath);
                    File oldFile = new File(oldPath);
                    boolean exists = oldFile.exists();
                    if (exists) {
                        File newFile = new File(mediaSrc.getNewPath());
                        // If the target folder is missing, DocumentFiles.createDocumentFolders
                        // creates it before the rename. Cancellation is checked only before
                        // that call.
                        boolean parentExists = newFile.getParentFile().exists();
                        if (!parentExists) {
                            boolean cancelled = DeleteTask.isCancelled(task);
                            if (cancelled) {
                                return false;
                            }
                            DocumentFiles.createDocumentFolders(context, newFile.getParent());
                        }
                        ContentResolver resolver = context.getContentResolver();
                        // A null document URI fails the call without a rename attempt; the renamed
                        // URI must be non-null for true.
                        String docUri = DocumentFiles.toDocumentUri(context, oldPath);
                        if (docUri != null) {
                            Uri uri = DocumentsContract.renameDocument(resolver, Uri.parse(docUri), name);
                            if (uri != null) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
    }

    /**
     * Both modes first find the MediaStore URI and then update the row; without a URI they log the
     * path and fall back to File.renameTo.
     */
    @Override
    public final boolean isMediaStoreRequired(Context context) {
        switch (mode) {
            case 0: {
                MediaFilePath mediaSource = (MediaFilePath) source;
                // Here the cached URI is asked for with 2, where MediaFileOperation asks for 3. A
                // queried id of 0 is treated as no row, so uri stays null.
                Uri uri = mediaSource.getMediaUri(2);
                if (uri == null) {
                    String oldPath = mediaSource.getPath();
                    long mediaId = UriResolver.queryMediaId(context, oldPath);
                    if (mediaId != 0L) {
                        String volumeName = com.bumptech.glide.CommonHelpers.getVolumeName(context, oldPath);
                        // The row URI is the Files collection of the path's volume with the id
                        // appended.
                        uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(volumeName), mediaId);
                    } else {
                        uri = null;
                    }
                }
                boolean result;
                if (uri == null) {
                    Log.e("FileOperation", "Can't find Media Uri for file:" + source.getPath());
                    File from = new File(source.getPath());
                    File to = new File(mediaSource.getNewPath());
                    result = from.renameTo(to);
                } else {
                    int rows;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("_display_name", VideoUtil.getFileName(mediaSource.getNewPath()));
                        // Besides the new name, mode 0 sets media_type to 5 and the MIME type to
                        // application/lrc.
                        values.put("media_type", Integer.valueOf(5));
                        values.put("mime_type", "application/lrc");
                        ContentResolver resolver = context.getContentResolver();
                        rows = resolver.update(uri, values, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        rows = 0;
                    }
                    String oldPath = mediaSource.getPath();
                    String newPath = mediaSource.getNewPath();
                    // The scan of both the old and the new path starts after the update whatever
                    // its row count; MediaScannerConnection.scanFile returns at once, so the
                    // result below does not wait for it.
                    ScanListener scanListener = new ScanListener();
                    MediaScannerConnection.scanFile(context, new String[]{oldPath, newPath}, null, scanListener);
                    boolean handled;
                    // Zero rows or an exception falls back to a plain File.exists on the new path.
                    if (rows <= 0) {
                        File file = new File(mediaSource.getNewPath());
                        handled = file.exists();
                    } else {
                        handled = true;
                    }
                    result = handled;
                }
                return result;
            }
            default: {
                MediaFilePath mediaSource = (MediaFilePath) source;
                Uri uri = mediaSource.getMediaUri(2);
                if (uri == null) {
                    String oldPath = mediaSource.getPath();
                    long mediaId = UriResolver.queryMediaId(context, oldPath);
                    if (mediaId != 0L) {
                        String volumeName = com.bumptech.glide.CommonHelpers.getVolumeName(context, oldPath);
                        uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(volumeName), mediaId);
                    } else {
                        uri = null;
                    }
                }
                boolean result;
                if (uri == null) {
                    Log.e("FileOperation", "Can't find Media Uri for file:" + source.getPath());
                    File from = new File(source.getPath());
                    File to = new File(mediaSource.getNewPath());
                    result = from.renameTo(to);
                } else {
                    // The default mode finds the URI the same way but updates only the display
                    // name and starts no scan.
                    String newPath = mediaSource.getNewPath();
                    int rows;
                    try {
                        ContentValues values = new ContentValues();
                        values.put("_display_name", VideoUtil.getFileName(newPath));
                        ContentResolver resolver = context.getContentResolver();
                        rows = resolver.update(uri, values, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        rows = 0;
                    }
                    boolean handled;
                    // Here zero rows falls back to SmallHelpers.fileExists on the new path, not to a plain exists
                    // check.
                    if (rows <= 0) {
                        handled = SmallHelpers.fileExists(newPath);
                    } else {
                        handled = true;
                    }
                    result = handled;
                }
                return result;
            }
        }
    }

    /**
     * Same in both modes and the same as MediaFileOperation: a prefix match on the old path,
     * otherwise a substring match on the new path.
     */
    @Override
    public final boolean isUnderPath(String basePath) {
        switch (mode) {
            case 0: {
                MediaFilePath mediaSource = (MediaFilePath) source;
                boolean startsWithOld = mediaSource.getPath().startsWith(basePath);
                if (!startsWithOld) {
                    return mediaSource.getNewPath().contains(basePath);
                }
                return startsWithOld;
            }
            default: {
                MediaFilePath mediaSource = (MediaFilePath) source;
                boolean startsWithOld = mediaSource.getPath().startsWith(basePath);
                if (!startsWithOld) {
                    return mediaSource.getNewPath().contains(basePath);
                }
                return startsWithOld;
            }
        }
    }
}

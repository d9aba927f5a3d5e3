/*
 * Passes the source path, with the task, to the two helpers the media copies use to remove their
 * source: renameFile to the direct one, moveFile to the document-based one.
 */
package app.delete;

import android.content.Context;

import app.file.FilePath;
import app.storage.DocumentFiles;
import app.transition.ViewEffectHelper;

public final class PlainFileOperation extends FileOperation {
    public PlainFileOperation(FilePath source) {
        super(source);
    }

    @Override
    public final boolean renameFile(Context context, DeleteTask task) {
        return ViewEffectHelper.deleteWithCancel(source.getPath(), task);
    }

    @Override
    public final boolean moveFile(Context context, DeleteTask task) {
        return DocumentFiles.deleteFilesCancellable(context, source.getPath(), task);
    }
}

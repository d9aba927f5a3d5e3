/*
 * Loads one folder's child entries on the browser's worker executor and posts the sorted list to
 * the browser's main-thread handler. A folder that is already loaded reuses its existing children.
 * Otherwise the directory is listed, each name becomes an entry through the browser's factory, and
 * the results are sorted with the browser's comparator. A cancel token, enabled when
 * FileBrowser.loadFolder starts a newer load, makes the task return without posting if it is set
 * before run begins.
 */
package app.media.browse;

import app.player3.UiTask;

import app.util.PaddingInsetsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectoryLoadTask implements Runnable {
    public final FileBrowser owner;
    public final FileEntry previous;
    public final FileEntry folder;
    public final boolean useExisting;
    public final PaddingInsetsListener cancelToken;

    public DirectoryLoadTask(FileBrowser owner, FileEntry previous, FileEntry folder, boolean useExisting) {
        this.owner = owner;
        this.previous = previous;
        this.folder = folder;
        this.useExisting = useExisting;
        this.cancelToken = new PaddingInsetsListener();
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list;
        // The token is checked only here, so a cancel that arrives during the listing still lets
        // this result be posted.
        if (this.cancelToken.isEnabled()) {
            return;
        }
        if (this.folder.isLoaded) {
            list = this.folder.children;
        } else {
            File file = new File(this.folder.path);
            // A missing path or one that is not a directory ends the task quietly, and nothing is
            // posted.
            if (!file.isDirectory()) {
                return;
            }
            ArrayList arrayList = new ArrayList<>();
            // File.list returns null on an I/O error, which yields an empty list rather than a
            // failure.
            String[] names = file.list();
            if (names != null) {
                for (String name : names) {
                    FileEntry entry = this.owner.entryFactory.createEntry(this.folder, new File(file, name));
                    // Files for which entryFactory.createEntry returns null are left out.
                    if (entry != null) {
                        arrayList.add(entry);
                    }
                }
            }
            Collections.sort(arrayList, this.owner.comparator);
            list = arrayList;
        }
        // The UiTask carries this task, with its previous, folder and useExisting fields, and the
        // list to the main looper.
        this.owner.handler.post(new UiTask(19, this, list));
    }
}

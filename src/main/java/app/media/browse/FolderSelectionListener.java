/*
 * Callback that receives a chosen folder entry and a useExisting flag.
 */
package app.media.browse;

public interface FolderSelectionListener {
    void onFolderSelected(FileEntry folder, boolean useExisting);
}

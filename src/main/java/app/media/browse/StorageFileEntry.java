/*
 * FileEntry subtype whose path is stored without an added trailing slash.
 */
package app.media.browse;

public final class StorageFileEntry extends FileEntry {
    public StorageFileEntry(FileEntry fileEntry) {
        super(fileEntry);
    }
}

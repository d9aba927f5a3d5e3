package archive;

/**
 * Size and offset of a ZIP file's central directory, read from its end record.
 */
public final class ZipDirectoryRecord {
    public long size;
    public long offset;
}

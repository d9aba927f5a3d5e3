package app.scan;

/**
 * The owner of a MetadataScanner, which the scanner's handler tells of the scan's progress and
 * result.
 */
public interface ScanListener {
}

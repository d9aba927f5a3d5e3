/*
 * Holds a scan's counts of total, added, ignored and updated items, and toString prints all four
 * in one line.
 */
package music.scan;

public final class ScanResult {
    public int addCount;
    public int ignoreCount;
    public int totalCount;
    public int updateCount;

    @Override
    public final String toString() {
        return "ScanResult{totalCount=" + this.totalCount + ", addCount=" + this.addCount + ", ignoreCount=" + this.ignoreCount + ", updateCount=" + this.updateCount + '}';
    }
}

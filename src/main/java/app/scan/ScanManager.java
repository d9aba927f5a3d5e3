package app.scan;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * Kind 1 is LocaleUtil's per-activity record, keyed by System.identityHashCode: tags hold the
 * "language_country" an activity was last shown in, flags whether it still waits for a recreate,
 * and recreating is set while a recreate for a right-to-left locale is under way.
 */
public final class ScanManager {
    public final int kind;
    public boolean recreating;
    public final Object flags;
    public final Object tags;

    public ScanManager(int kind) {
        this.kind = kind;
        this.flags = new SparseBooleanArray();
        this.tags = new SparseArray();
    }
}

/*
 * Per-run state for fingerprinting: a cancellation flag that each task reads before hashing, and
 * two ItemComparator instances built with 4 and 5.
 */
package app.fingerprint;

import util.sort.ItemComparator;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FingerprintSession {
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final ItemComparator sizeCache = new ItemComparator(4);
    public final ItemComparator hashCache = new ItemComparator(5);
}

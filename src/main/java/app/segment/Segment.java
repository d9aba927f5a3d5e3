package app.segment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One link of a list of fixed-size segments. pointers counts the references that keep the segment
 * in the list; a removed segment with no pointer left is unlinked.
 */
public abstract class Segment {
    public final long id;
    public volatile Segment next;
    public volatile Segment prev;
    private final AtomicInteger pointers;
    private volatile boolean removed;

    protected Segment(long id, Segment prev, int pointers) {
        this.id = id;
        this.prev = prev;
        this.pointers = new AtomicInteger(pointers);
    }

    public boolean tryIncPointers() {
        while (true) {
            int count = pointers.get();
            if (removed && count == 0) {
                return false;
            }
            if (pointers.compareAndSet(count, count + 1)) {
                return true;
            }
        }
    }

    /**
     * True when the last pointer went and the segment was already marked removed.
     */
    public boolean decPointers() {
        return pointers.decrementAndGet() == 0 && removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Unlinks the segment from its neighbours; the last segment stays so the list keeps its tail.
     */
    public void remove() {
        removed = true;
        Segment after = next;
        if (after == null) {
            return;
        }
        Segment before = prev;
        after.prev = before;
        if (before != null) {
            before.next = after;
        }
    }

    public void cleanPrev() {
        prev = null;
    }
}

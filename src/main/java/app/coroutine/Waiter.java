package app.coroutine;

import app.segment.Segment;

/**
 * A sender or receiver suspended on a channel cell.
 */
public interface Waiter {
    void prepareForSuspension(Segment segment, int index);

    /**
     * Hands the element over and wakes the waiter; false when it was already cancelled.
     */
    boolean tryResume(Object element);
}

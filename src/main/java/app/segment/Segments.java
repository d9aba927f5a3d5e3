package app.segment;

import app.channel.SegmentFactory;

/**
 * Finds segments in a list of segments, adding the missing ones on the way.
 */
public final class Segments {
    /** What findSegment gives when the list was closed before the wanted segment. */
    public static final Object CLOSED = new Object();

    private Segments() {
    }

    /**
     * The segment with the wanted id, or the first one after it when it was removed.
     */
    public static Object findSegment(Segment start, long id, SegmentFactory factory) {
        Segment current = start;
        while (current.id < id || current.isRemoved()) {
            Segment next = current.next;
            if (next == null) {
                if (factory == null) {
                    return CLOSED;
                }
                synchronized (current) {
                    if (current.next == null) {
                        current.next = factory.create(current.id + 1, current);
                    }
                }
                next = current.next;
            }
            current = next;
        }
        return current;
    }

    public static boolean isClosed(Object found) {
        return found == CLOSED;
    }

    public static Segment getSegment(Object found) {
        if (found == CLOSED) {
            throw new IllegalStateException("Does not contain segment");
        }
        return (Segment) found;
    }
}

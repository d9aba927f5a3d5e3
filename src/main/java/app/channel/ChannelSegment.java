package app.channel;

import app.segment.Segment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * A segment of a channel's cells: cell i keeps its element at 2i and its state at 2i + 1. Once
 * every cell was cleaned the segment leaves the list.
 */
public class ChannelSegment extends Segment {
    public final AtomicReferenceArray<Object> states = new AtomicReferenceArray<>(ChannelConstants.SEGMENT_SIZE * 2);
    private final AtomicInteger cleaned = new AtomicInteger();

    public ChannelSegment(long id, ChannelSegment prev) {
        super(id, prev, 0);
    }

    public void storeElement(int index, Object element) {
        states.set(index * 2, element);
    }

    public Object getState(int index) {
        return states.get(index * 2 + 1);
    }

    public void setState(int index, Object state) {
        states.set(index * 2 + 1, state);
    }

    public boolean casState(int index, Object from, Object to) {
        return states.compareAndSet(index * 2 + 1, from, to);
    }

    /**
     * A cancelled sender or receiver gives its cell up: the element goes and the cell counts as
     * cleaned.
     */
    public void onCancelledRequest(int index, boolean receiver) {
        storeElement(index, null);
        onSlotCleaned();
    }

    public void onSlotCleaned() {
        if (cleaned.incrementAndGet() == ChannelConstants.SEGMENT_SIZE) {
            remove();
        }
    }
}

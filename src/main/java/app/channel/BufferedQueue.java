package app.channel;

import app.coroutine.Waiter;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A channel with a fixed buffer over a list of segments. senders and receivers count the cells
 * taken by sends and receives; their low 60 bits are the index, the top bits the close state.
 */
public class BufferedQueue {
    public static final AtomicLongFieldUpdater<BufferedQueue> SENDERS = AtomicLongFieldUpdater.newUpdater(BufferedQueue.class, "senders");
    public static final AtomicLongFieldUpdater<BufferedQueue> RECEIVERS = AtomicLongFieldUpdater.newUpdater(BufferedQueue.class, "receivers");
    public static final AtomicReferenceFieldUpdater<BufferedQueue, ChannelSegment> SEND_SEGMENT = AtomicReferenceFieldUpdater.newUpdater(BufferedQueue.class, ChannelSegment.class, "sendSegment");
    private static final long INDEX_MASK = 1152921504606846975L;

    public final int capacity;
    public volatile long senders;
    public volatile long receivers;
    public volatile ChannelSegment sendSegment = new ChannelSegment(0, null);
    public volatile Throwable closeCause;

    public BufferedQueue(int capacity) {
        this.capacity = capacity;
    }

    /**
     * The top bits of the senders counter tell whether the channel was closed.
     */
    public boolean isClosedForSend(long counter, boolean forReceive) {
        return (counter >> 60) != 0;
    }

    public boolean canSendWithoutWaiting(long sendIndex) {
        return sendIndex < (receivers & INDEX_MASK) + capacity;
    }

    public void onSegmentClosed() {
        sendSegment.cleanPrev();
    }

    public Throwable getSendException() {
        return closeCause != null ? closeCause : new ChannelClosedError("Channel was closed");
    }

    public boolean tryResumeReceiver(Object receiver, Object element) {
        return receiver instanceof Waiter && ((Waiter) receiver).tryResume(element);
    }

    /**
     * The slow path of a send on one cell: 0 handed to a receiver, 1 buffered, 2 the waiter was
     * left in the cell, 4 the channel closed, 5 the receiver was gone (the send tries the next cell).
     */
    public int updateCellSend(ChannelSegment segment, int index, Object element, long sendIndex, Object waiter, boolean closed) {
        while (true) {
            Object state = segment.getState(index);
            if (state == null) {
                if (closed) {
                    if (segment.casState(index, null, ChannelConstants.INTERRUPTED_SEND)) {
                        segment.onCancelledRequest(index, false);
                        return 4;
                    }
                } else if (canSendWithoutWaiting(sendIndex)) {
                    if (segment.casState(index, null, ChannelConstants.BUFFERED)) {
                        return 1;
                    }
                } else if (segment.casState(index, null, waiter)) {
                    return 2;
                }
            } else if (state instanceof Waiter) {
                segment.storeElement(index, null);
                if (tryResumeReceiver(state, element)) {
                    segment.setState(index, ChannelConstants.DONE_RECEIVE);
                    return 0;
                }
                segment.setState(index, ChannelConstants.INTERRUPTED_RECEIVE);
                segment.onCancelledRequest(index, true);
                return 5;
            } else {
                segment.storeElement(index, null);
                return 5;
            }
        }
    }
}

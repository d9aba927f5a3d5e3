/*
 * BufferedQueue.updateCellSend writes these markers into a segment cell's state slot, where
 * compare-and-set matches them by reference.
 */
package app.channel;

import app.token.Marker;

/**
 * The segment size and the cell states of a buffered channel.
 */
public final class ChannelConstants {
    /**
     * A ChannelSegment's array holds twice this: an element and a state per cell.
     */
    public static final int SEGMENT_SIZE = 32;
    public static final ChannelSegment NULL_SEGMENT = new ChannelSegment(-1, null);
    public static final Marker BUFFERED = new Marker("BUFFERED");
    public static final Marker DONE_RECEIVE = new Marker("DONE_RCV");
    public static final Marker INTERRUPTED_SEND = new Marker("INTERRUPTED_SEND");
    public static final Marker INTERRUPTED_RECEIVE = new Marker("INTERRUPTED_RCV");

    private ChannelConstants() {
    }
}

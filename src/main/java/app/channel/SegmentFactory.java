package app.channel;

import app.segment.Segment;

/**
 * Makes the next segment of a channel.
 */
public final class SegmentFactory {
    public static final SegmentFactory INSTANCE = new SegmentFactory();

    private SegmentFactory() {
    }

    public Segment create(long id, Segment prev) {
        return new ChannelSegment(id, (ChannelSegment) prev);
    }
}

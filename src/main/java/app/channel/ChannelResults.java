package app.channel;

/**
 * The shared results of channel operations.
 */
public final class ChannelResults {
    public static final FailedResult FAILED = new FailedResult();

    private ChannelResults() {
    }
}

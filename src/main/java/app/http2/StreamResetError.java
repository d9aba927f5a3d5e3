package app.http2;

import java.io.IOException;

/**
 * The peer reset a stream; errorCode is the HTTP/2 error code it gave (5 refused stream, 6 cancel).
 */
public class StreamResetError extends IOException {
    public final int errorCode;

    public StreamResetError(int errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}

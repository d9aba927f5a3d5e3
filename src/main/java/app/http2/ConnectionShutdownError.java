package app.http2;

import java.io.IOException;

/**
 * A stream was started on a connection that is shutting down.
 */
public class ConnectionShutdownError extends IOException {
}

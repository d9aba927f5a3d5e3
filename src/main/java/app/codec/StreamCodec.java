package app.codec;

import app.connection.PooledConnection;
import app.http.ResponseBuilder;

import java.io.IOException;

/**
 * Writes requests and reads responses on one connection.
 */
public interface StreamCodec {
    PooledConnection getConnection();

    ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException;
}

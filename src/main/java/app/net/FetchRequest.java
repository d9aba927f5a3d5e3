package app.net;

import app.parser.StreamParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * One GET of a small online file: where it is, how long to wait, and the parser that turns the
 * answer into its result. Only a 200 answer is parsed; any other gives null.
 */
public final class FetchRequest {
    public final String url;
    public final int connectTimeout;
    public final int readTimeout;
    public final StreamParser parser;

    public FetchRequest(String url, int connectTimeout, int readTimeout, StreamParser parser) {
        this.url = url;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.parser = parser;
    }

    public Object parse(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            return parser.decode(in, connection.getContentEncoding());
        }
    }
}

package app.glue;

import java.net.HttpURLConnection;

/** An opened HTTP connection, for its response code and stream. */
public final class ConnectionResult {
    public final HttpURLConnection connection;

    public ConnectionResult(HttpURLConnection connection) {
        this.connection = connection;
    }
}

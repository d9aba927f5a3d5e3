package app.http;

import java.io.Closeable;
import java.net.HttpURLConnection;

/**
 * The answer to a call: the status code and the body (null when there is none). Closing it closes
 * the body and the connection.
 */
public class HttpResponse implements Closeable {
    public final int code;
    public final ResponseBody body;
    public final HttpURLConnection connection;

    public HttpResponse(int code, ResponseBody body, HttpURLConnection connection) {
        this.code = code;
        this.body = body;
        this.connection = connection;
    }

    @Override
    public void close() {
        if (body != null) {
            body.close();
        }
        connection.disconnect();
    }
}

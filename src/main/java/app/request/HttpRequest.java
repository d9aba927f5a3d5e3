package app.request;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A GET request that app.media.helper.AppUtils.executeRequest runs: it asks for the URL, lets the
 * request set up the connection, hands the response (or the error) back for the result, and
 * repeats while the request asks for a retry.
 */
public abstract class HttpRequest {

    public void onPrepare() {
    }

    public abstract String getUrl();

    public void onConnectionCreated(HttpURLConnection connection) throws IOException {
    }

    public abstract Object parseResponse(HttpURLConnection connection) throws IOException;

    /** The result when the attempt failed. */
    public Object onError(Exception exception) {
        return null;
    }

    public void onFinish() {
    }

    public boolean needsRetry() {
        return false;
    }
}

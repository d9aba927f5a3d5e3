/*
 * Builds a blocking HTTP exchange on HttpURLConnection: execute registers the call with the
 * client's dispatcher, copies the client's timeouts and the request's method and header pairs onto
 * a fresh connection, and wraps the status, stream and content type in an HttpResponse. An I/O
 * failure goes to the call's event listener and is rethrown to the caller.
 */
package app.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * One request on a client, run at once on the calling thread by execute: the dispatcher counts it
 * as running until it ends.
 */
public class HttpCall {
    public final HttpClient client;
    public final HttpRequest request;
    public final CallEventListener eventListener = CallEventListener.companion;

    public HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public static HttpCall newCall(HttpClient client, HttpRequest request) {
        return new HttpCall(client, request);
    }

    /** Sends the request with its method and headers; an error status still gives a response. */
    public HttpResponse execute() throws IOException {
        client.dispatcher.addSyncCall(this);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url.url).openConnection();
            connection.setConnectTimeout(client.connectTimeout);
            connection.setReadTimeout(client.readTimeout);
            connection.setRequestMethod(request.method);
            ArrayList<String> lines = ((HeaderList) request.headers).namesAndValues;
            // Even indexes hold names and odd ones values; the i + 1 bound skips a trailing name
            // that has no value.
            for (int i = 0; i + 1 < lines.size(); i += 2) {
                connection.addRequestProperty(lines.get(i), lines.get(i + 1));
            }
            int code = connection.getResponseCode();
            // For status 400 or above getInputStream throws, so the error stream is read instead;
            // it may be null, giving a response with no body.
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ResponseBody body = stream == null ? null
                    : new ResponseBody(MediaType.parse(connection.getContentType()), connection.getContentLengthLong(), stream);
            return new HttpResponse(code, body, connection);
        } catch (IOException e) {
            eventListener.callFailed(e);
            throw e;
        } finally {
            // Runs on success and failure alike, under the dispatcher's lock, so the call always
            // leaves the dispatcher's deque.
            synchronized (client.dispatcher) {
                ((ArrayDeque) client.dispatcher.handler).remove(this);
            }
        }
    }
}

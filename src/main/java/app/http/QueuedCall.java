package app.http;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An asynchronous call waiting in, or run by, the dispatcher. hostCallCount is shared by every
 * call to the same host, so the dispatcher can limit calls per host.
 */
public class QueuedCall implements Runnable {
    public final HttpCall httpCall;
    public final Callback callback;
    public volatile AtomicInteger hostCallCount = new AtomicInteger(0);

    /** Hears how the call ended. */
    public interface Callback {
        void onResponse(HttpResponse response);

        void onFailure(IOException e);
    }

    public QueuedCall(HttpCall httpCall, Callback callback) {
        this.httpCall = httpCall;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            callback.onResponse(httpCall.execute());
        } catch (IOException e) {
            callback.onFailure(e);
        } finally {
            httpCall.client.dispatcher.finishCall(this);
        }
    }
}

package app.http;

import java.io.IOException;

/**
 * Hears the events of a call. The base one, kept in companion, ignores them.
 */
public class CallEventListener {
    public static final CallEventListener companion = new CallEventListener();

    public void callFailed(IOException e) {
    }
}

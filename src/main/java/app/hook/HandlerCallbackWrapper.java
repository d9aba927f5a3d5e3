package app.hook;

import android.os.Handler;
import android.os.Message;

/**
 * Stands in the main thread handler's callback slot and hands each message on to the callback
 * that was there before it.
 */
public final class HandlerCallbackWrapper implements Handler.Callback {
    public Handler.Callback callback;

    @Override
    public boolean handleMessage(Message msg) {
        return callback != null && callback.handleMessage(msg);
    }
}

package app.common;

import android.os.Looper;

/**
 * Guards work that must run on the main thread.
 */
public final class StateGuard {

    private StateGuard() {
    }

    /** Throws when called off the main thread. */
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}

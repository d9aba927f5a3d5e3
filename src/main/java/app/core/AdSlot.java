package app.core;

/**
 * The full-screen ad slot that is on screen now, if any.
 */
public final class AdSlot {
    public static Object current;

    public static Object current() {
        return current;
    }
}

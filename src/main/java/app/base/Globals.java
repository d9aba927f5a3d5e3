package app.base;

/**
 * App-wide objects made once, before the first log flag is read.
 */
public final class Globals {
    public static Object shared;

    private Globals() {
    }
}

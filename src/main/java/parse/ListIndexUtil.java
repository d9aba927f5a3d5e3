package parse;

/**
 * Number parsing for lyric time tags.
 */
public final class ListIndexUtil {
    private ListIndexUtil() {
    }

    /** The int the text holds, or -1 when it holds none. */
    public static int parseSafeInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}

package app.httputil;

/**
 * Shared constants of the HTTP code.
 */
public final class HttpUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private HttpUtil() {
    }
}

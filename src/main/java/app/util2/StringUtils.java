/*
 * Static text helpers; appendThree writes onto the caller's builder, so its earlier contents lead
 * the returned string, and a null part appears as "null".
 */
package app.util2;

/**
 * Small text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Null or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String appendThree(StringBuilder builder, Object first, Object second, Object third) {
        return builder.append(first).append(second).append(third).toString();
    }
}

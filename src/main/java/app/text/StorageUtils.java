package app.text;

/**
 * Starts string builders with a first piece of text, as the labels of sets and storage paths are made.
 */
public class StorageUtils {
    public static StringBuilder newBuilder(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder newBuilderWithSeparator(String first, String separator) {
        return new StringBuilder(first).append(separator);
    }
}

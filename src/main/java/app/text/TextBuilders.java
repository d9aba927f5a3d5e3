package app.text;

/**
 * Starts a string builder with a first piece of text, as the subtitle language list is joined.
 */
public final class TextBuilders {
    public static StringBuilder builderOf(String first) {
        return new StringBuilder(first);
    }
}

package jsonio;

/**
 * How each ASCII character is written inside a JSON string: null keeps the character, any other
 * entry replaces it.
 */
public final class JsonEscapes {
    public static final String[] REPLACEMENTS = new String[128];

    static {
        for (int i = 0; i < 32; i++) {
            REPLACEMENTS[i] = String.format("\\u%04x", i);
        }
        REPLACEMENTS['"'] = "\\\"";
        REPLACEMENTS['\\'] = "\\\\";
        REPLACEMENTS['\t'] = "\\t";
        REPLACEMENTS['\b'] = "\\b";
        REPLACEMENTS['\n'] = "\\n";
        REPLACEMENTS['\r'] = "\\r";
        REPLACEMENTS['\f'] = "\\f";
    }

    private JsonEscapes() {
    }
}

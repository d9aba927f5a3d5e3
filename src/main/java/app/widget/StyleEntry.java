package app.widget;

/**
 * Immutable record of a widget style: name, class, value and extra int. styleNames returns a new
 * array of the seven style labels on each call.
 */
public final class StyleEntry {
    public final Class type;

    public final int extra;

    public final int value;

    public final String name;

    public StyleEntry(String name, Class<?> type, int value, int extra) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.extra = extra;
    }

    public static String[] styleNames() {
        return new String[]{"2*1", "3*2", "4*1", "4*2", "4*3", "4*4", "List"};
    }
}

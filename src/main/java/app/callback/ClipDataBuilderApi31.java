package app.callback;

/**
 * The language list's row host: it holds the language screen that the rows check their locale
 * against and report a choice to.
 */
public final class ClipDataBuilderApi31 {
    public final Object activity;

    public ClipDataBuilderApi31(Object activity) {
        this.activity = activity;
    }
}

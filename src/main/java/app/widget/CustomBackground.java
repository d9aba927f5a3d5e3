package app.widget;

/**
 * A picture that the user chose as the background of one widget size (classify, like "4*1").
 * enabled is set for dark pictures, on which the widget draws light text; light pictures start
 * with it off.
 */
public final class CustomBackground {
    public final String classify;
    public final String path;
    public final boolean enabled;

    public CustomBackground(String classify, String path, boolean enabled) {
        this.classify = classify;
        this.path = path;
        this.enabled = enabled;
    }
}

package pin;

/**
 * Holds the widget screen that asks the launcher to pin one of the app's widgets.
 */
public final class WidgetPinHelper {
    public final Object host;

    public WidgetPinHelper(Object host) {
        this.host = host;
    }
}

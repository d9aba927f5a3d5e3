package app.lang;

/**
 * The one value of an operation that gives back nothing else.
 */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}

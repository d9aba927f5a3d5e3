package app.gradient;

/** The colours of a gradient and where each one sits along it (0 to 1), in the same order. */
public final class ColorStops {
    public Object colors;
    public Object offsets;
}

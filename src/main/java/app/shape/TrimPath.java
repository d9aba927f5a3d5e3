package app.shape;

/**
 * A trim of a shape's path: the visible part from start to end (percent) turned by offset
 * (degrees), unless hidden.
 */
public final class TrimPath {
    public Float start;
    public Float end;
    public Float offset;
    public boolean hidden;
}

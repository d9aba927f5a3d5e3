/*
 * Mutable holder for one float that code can share and change through one object.
 */
package app.state;

public final class FloatHolder {
    public float value;
}

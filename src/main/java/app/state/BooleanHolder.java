/*
 * Mutable holder for one boolean that code can share and change through one object.
 */
package app.state;

public final class BooleanHolder {
    public boolean flag;
}

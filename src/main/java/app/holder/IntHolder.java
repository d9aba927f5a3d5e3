/*
 * Holds a mutable int that code sharing the reference can read and change.
 */
package app.holder;

public final class IntHolder {
    public int value;
}

/*
 * Immutable wrapper for one int, set once in the constructor.
 */
package app.state;

public final class IntHolder {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}

/*
 * Plain holder of a mutable index and an enabled flag, with no behaviour of its own.
 */
package app.lyric;

public final class SelectionState {
    public int index;
    public boolean enabled;
}

/*
 * Callback that decides whether an item at a given index is accepted.
 */
package app.player3;

public interface ItemFilter {
    boolean matches(int index, Object item);
}

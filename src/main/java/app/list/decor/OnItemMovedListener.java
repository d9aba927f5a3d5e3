/*
 * Receives one drag move as source and target adapter positions.
 */
package app.list.decor;

public interface OnItemMovedListener {
    void onItemMoved(int fromPosition, int toPosition);
}

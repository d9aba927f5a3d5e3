package app.list.decor;

/**
 * A list item holder that ItemTouchHelperCallback tells when its drag starts and ends.
 */
public interface DragCallback {
    void onDragStart();

    void onDragEnd();
}

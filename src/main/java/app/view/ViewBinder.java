package app.view;

/**
 * A root layout that keeps the views bound to it, in the order they were bound.
 */
public interface ViewBinder {
    void add(ViewWrapper wrapper);
}

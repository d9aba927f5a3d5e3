package search;

/**
 * Told when a page's back menu item should show: whether the web view can go back.
 */
public interface MenuVisibilityCallback {
    void setMenuItemVisible(boolean show);
}

package pager;

/**
 * Told which page of a pager became current, and whether the user's own swipe chose it.
 */
public interface PageChangeListener {
    void onPageSelected(int position, boolean fromUser);
}

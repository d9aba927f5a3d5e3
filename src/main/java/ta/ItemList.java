package ta;

import android.view.View;

/**
 * One page of a {@link PagerNotifier}: its view and the position it shows.
 */
public class ItemList {
    public final View view;
    public int position;

    public ItemList(View view) {
        this.view = view;
    }
}

package pager;

import android.view.View;

/**
 * One page of a RecyclingPagerAdapter: its view and the position it was last bound to. Holders
 * are kept after their page is destroyed and bound again to another position.
 */
public abstract class ItemList {
    public final View view;
    public int position;

    public ItemList(View view) {
        this.view = view;
    }
}

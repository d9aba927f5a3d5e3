package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter whose pages are ItemList holders: the pager gets the holder as the page object,
 * a holder that no longer shows the item at its position is rebound, and notifyChanged tells the
 * pager that the items changed.
 */
public abstract class PagerNotifier extends PagerAdapter {

    @Override
    public abstract ItemList instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, ItemList item);

    /** True when the holder shows another item than the one now at its position. */
    public abstract boolean isViewFromItem(ItemList item);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem(container, (ItemList) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return ((ItemList) object).view == view;
    }

    @Override
    public final int getItemPosition(Object object) {
        ItemList item = (ItemList) object;
        // A page past the end of a shrunken list is dropped without asking for its item.
        return item.position >= getCount() || isViewFromItem(item) ? POSITION_NONE : POSITION_UNCHANGED;
    }

    public final void notifyChanged() {
        notifyDataSetChanged();
    }
}

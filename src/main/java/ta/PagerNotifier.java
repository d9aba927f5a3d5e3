package ta;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager adapter whose pages are {@link ItemList}s. On notifyChanged a page that
 * isViewFromItem reports as no longer showing its position's item is made again.
 */
public abstract class PagerNotifier extends PagerAdapter {

    @Override
    public abstract ItemList instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, ItemList item);

    /** True when the page no longer shows the item now at its position. */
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
        if (item.position >= getCount() || isViewFromItem(item)) {
            return POSITION_NONE;
        }
        return item.position;
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }
}

/*
 * Recycles page holders for a pager: destroyed pages go into a cache, and instantiateItem reuses
 * the oldest cached holder before asking the subclass to create a new one. Subclasses supply
 * createItem, which must give a holder with a view, and bindItem, which fills that view for
 * holder.position.
 */
package com.prisario.music.view.viewpager;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

import pager.ItemList;
import pager.PagerNotifier;

public abstract class RecyclingPagerAdapter extends PagerNotifier {
    public final LinkedList cachedViews = new LinkedList();
    public final LinkedList activeItems = new LinkedList();

    @Override
    public final void destroyItem(ViewGroup container, ItemList item) {
        // The holder moves from the active list to the cache and keeps its view for the next
        // instantiateItem.
        container.removeView(item.view);
        activeItems.remove(item);
        cachedViews.add(item);
    }

    @Override
    public final ItemList instantiateItem(ViewGroup container, int position) {
        // Cached holders are taken from the front, so the earliest destroyed one is reused first.
        ItemList holder = cachedViews.isEmpty() ? createItem() : (ItemList) cachedViews.remove(0);
        // Position is set before bindItem so the subclass binds the right page.
        holder.position = position;
        bindItem(holder);
        View view = holder.view;
        view.setTag(holder);
        // A reused view still carries layout params from its last use. They are reset to defaults
        // before it is added again, so no old position, width factor or decor flag stays on it.
        if (view.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof LoopViewPager.LayoutParams) {
                LoopViewPager.LayoutParams layoutParams = (LoopViewPager.LayoutParams) params;
                layoutParams.isDecor = false;
                layoutParams.gravity = 0;
                layoutParams.widthFactor = 0.0f;
                layoutParams.needsMeasure = false;
                layoutParams.position = 0;
                layoutParams.childIndex = 0;
            } else if (params instanceof ViewPager.LayoutParams) {
                ViewPager.LayoutParams layoutParams2 = (ViewPager.LayoutParams) params;
                layoutParams2.isDecor = false;
                layoutParams2.gravity = 0;
                layoutParams2.widthFactor = 0.0f;
                layoutParams2.needsMeasure = false;
                layoutParams2.position = 0;
                layoutParams2.childIndex = 0;
            }
        }
        container.addView(view);
        activeItems.add(holder);
        return holder;
    }

    public abstract boolean isViewFromItem(ItemList viewHolder);

    public abstract ItemList createItem();

    public abstract void bindItem(ItemList viewHolder);
}

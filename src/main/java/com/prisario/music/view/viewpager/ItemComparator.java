/*
 * Orders pager child views so non-decor views come first by ascending page position and decor
 * views come last.
 */
package com.prisario.music.view.viewpager;

import android.view.View;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        View lhsView = (View) lhs;
        View rhsView = (View) rhs;
        ViewPager.LayoutParams lp = (ViewPager.LayoutParams) lhsView.getLayoutParams();
        ViewPager.LayoutParams lp2 = (ViewPager.LayoutParams) rhsView.getLayoutParams();
        // Example: two non-decor views at positions 3 and 1 give 3-1 = 2, placing position 1
        // first.
        return lp.isDecor != lp2.isDecor ? lp.isDecor ? 1 : -1 : lp.position - lp2.position;
    }
}

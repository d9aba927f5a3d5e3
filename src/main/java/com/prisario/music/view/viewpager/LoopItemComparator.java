package com.prisario.music.view.viewpager;

import android.view.View;

import java.util.Comparator;

/**
 * Orders LoopViewPager children: non-decor views first by ascending position, decor views last.
 * Every child must carry LoopViewPager.LayoutParams, or the cast fails.
 */
public final class LoopItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        View view = (View) obj;
        View view2 = (View) obj2;
        LoopViewPager.LayoutParams lp = (LoopViewPager.LayoutParams) view.getLayoutParams();
        LoopViewPager.LayoutParams lp2 = (LoopViewPager.LayoutParams) view2.getLayoutParams();
        return lp.isDecor != lp2.isDecor ? lp.isDecor ? 1 : -1 : lp.position - lp2.position;
    }
}

package com.prisario.music.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A {@link ViewPager} that loops: swiping back past the first page shows the last, and swiping on
 * past the last shows the first (the adapters give it at least three pages for this).
 */
public class LoopViewPager extends ViewPager {
    public final int loopDistance;
    public float downX;
    public int downItem;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        loopDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downItem = getCurrentItem();
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downItem = getCurrentItem();
                break;
            case MotionEvent.ACTION_UP:
                loopAtEdge(event.getX() - downX);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A swipe of dx that left the pager on its first or last page, outward, jumps to the other end.
     */
    public final void loopAtEdge(float dx) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count < 2 || getCurrentItem() != downItem) {
            return;
        }
        if (downItem == 0 && dx > loopDistance) {
            setCurrentItem(count - 1, 0, false, false, true);
        } else if (downItem == count - 1 && dx < -loopDistance) {
            setCurrentItem(0, 0, false, false, true);
        }
    }
}

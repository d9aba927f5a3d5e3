package com.prisario.music.view.recycle;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * GridLayoutManager whose vertical scroll offset is counted from the heights of the rows laid out
 * so far, kept in itemHeights by adapter position, so rows of different heights give a true
 * offset.
 */
public class OffsetGridLayoutManager extends GridLayoutManager {
    public Map<Integer, Integer> itemHeights;

    public OffsetGridLayoutManager(int spanCount) {
        super(null, spanCount);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (itemHeights != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                itemHeights.put(getPosition(child), child.getHeight());
            }
        }
    }

    /**
     * Without heights, the offset is RecyclerView's estimate. Otherwise it is the height of each
     * row above the first visible item (counted once, at the row's first span) plus how far that
     * item has scrolled out of view.
     */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (itemHeights == null || getChildCount() == 0) {
            return super.computeVerticalScrollOffset(state);
        }
        View first = getChildAt(0);
        int firstPosition = getPosition(first);
        int offset = -first.getTop();
        for (int position = 0; position < firstPosition; position++) {
            Integer height = itemHeights.get(position);
            if (height != null && getSpanSizeLookup().getSpanIndex(position, getSpanCount()) == 0) {
                offset += height;
            }
        }
        return offset;
    }
}

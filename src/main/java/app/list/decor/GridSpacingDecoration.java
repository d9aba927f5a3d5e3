/*
 * Sets the offsets around grid items so that the outer side margins and the gaps between columns
 * come out even. Adapter position 0 gets no offsets at all. Items in the first row get no top
 * offset. Every other item gets half of topSpacing above it and half of bottomSpacing below it.
 */
package app.list.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.recycle.OffsetGridLayoutManager;

/**
 * 网格间隔
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    //头尾间隔
    public int topSpacing;
    public int bottomSpacing;
    //左右间隔
    public int sideSpacing;
    /**
     * Supplies the span count. It must be set before the first layout pass, because getItemOffsets
     * reads it with no null check.
     */
    public OffsetGridLayoutManager layoutManager;


    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Position 0 is also left out of the column count, so an item's column is (position - 1) %
        // spanCount.
        if (position == 0) {
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            return;
        }

        int spanCount = layoutManager.getSpanCount();
        boolean isFirstLine = position >= 1 && position <= spanCount;
        outRect.top = topSpacing >> 1;
        outRect.bottom = bottomSpacing >> 1;
        if (isFirstLine) {
            outRect.top = 0;
        }

        // Worked example with width 1000, spanCount 3, sideSpacing 20 and topSpacing 10: itemWidth
        // is 333.33 and spaceWidth is 313.33. The columns get left/right offsets of 20/0, 10/10
        // and 0/20. Each column loses 20px in total, and topSpacing also acts as the gap between
        // columns.
        float itemWidth = parent.getWidth() / (float) spanCount;
        float spaceWidth = (parent.getWidth() - sideSpacing * 2
                - topSpacing * (spanCount - 1)) / (float) spanCount;
        float left = sideSpacing
                + (spaceWidth + topSpacing - itemWidth) * ((position - 1) % spanCount);
        outRect.left = (int) left;

        outRect.right = (int) (itemWidth - spaceWidth - left);
    }
}

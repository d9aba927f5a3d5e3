/*
 * Pads RecyclerView items on their left and right only: the outer sides of the first and last
 * items get edgeSpacing, and every other side gets itemSpacing.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int edgeSpacing;
    public final int itemSpacing;

    public SpaceItemDecoration(int edgeSpacing, int itemSpacing) {
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Without an adapter the count is -1, so the last-item branch cannot match. With 3 items,
        // edge 16 and item 4, left/right come out as 16/4, 4/4, then 4/16; a lone item gets 16/4.
        int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : -1;
        int edge = this.edgeSpacing;
        int item = this.itemSpacing;
        if (position == 0) {
            outRect.left = edge;
            outRect.right = item;
        } else if (position == itemCount - 1) {
            outRect.left = item;
            outRect.right = edge;
        } else {
            outRect.left = item;
            outRect.right = item;
        }
    }
}

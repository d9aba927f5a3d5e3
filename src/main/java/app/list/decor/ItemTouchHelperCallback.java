package app.list.decor;

import android.view.View;

import androidx.core.view.c1_2;
import androidx.core.view.q0_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.y_2;

import com.google.android.material.R;

import java.util.WeakHashMap;

public final class ItemTouchHelperCallback extends y_2 {
    public final FullSpanChecker spanChecker;
    public boolean dragEnabled = true;

    public ItemTouchHelperCallback(FullSpanChecker spanChecker) {
        // Reached only through the grid or list layout flag values this class returns.
        this.a = -1;
        this.spanChecker = spanChecker;
    }


    /**
     * Ends a drag: notifies DragCallback holders, then restores the elevation saved in f and
     * resets translation.
     */
    public final void d(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragCallback) {
            ((DragCallback) viewHolder).onDragEnd();
        }
        View itemView = viewHolder.itemView;
        Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float elevation = (Float) tag;
            WeakHashMap map = c1_2.a;
            q0_2.s(itemView, elevation);
        }

        // Clearing the tag lets f lift the view again on its next drag.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0.0F);
        itemView.setTranslationY(0.0F);
    }

    /**
     * Returns 0 when the checker rejects the position, so that item cannot move. A null checker
     * allows every position. Grids get all four direction bits (15) and lists two (3).
     */
    public final int e(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int flags;
        if (spanChecker != null
                && !spanChecker.isFullSpan(viewHolder.getAdapterPosition())) {
            flags = 0;
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            flags = layoutManager instanceof GridLayoutManager
                    || layoutManager instanceof StaggeredGridLayoutManager ? 15 : 3;
        }

        // same directions for the idle and the drag state, no swipe
        return flags | flags << 16;
    }


    public final void f(
            RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
        View v = viewHolder.itemView;
        // The tag is null only before the first active call of a drag, so the view is lifted once
        // and its original elevation is not overwritten.
        boolean raiseElevation = isCurrentlyActive && v.getTag(R.id.item_touch_helper_previous_elevation) == null;
        if (raiseElevation) {
            // lift the dragged item above all its siblings and remember its own elevation
            WeakHashMap map = c1_2.a;
            Float originalElevation = q0_2.i(v);
            int childCount = recyclerView.getChildCount();
            // Starting at 0 ignores negative sibling elevations, so the dragged view ends at
            // elevation 1 or higher.
            float maxElevation = 0.0F;
            for (int i = 0; i < childCount; ++i) {
                View childAt = recyclerView.getChildAt(i);
                if (childAt != v) {
                    map = c1_2.a;
                    float elevation = q0_2.i(childAt);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            q0_2.s(v, maxElevation + 1.0F);
            // Saved so d can restore the view's own elevation.
            v.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }

        v.setTranslationX(dX);
        v.setTranslationY(dY);
    }
}

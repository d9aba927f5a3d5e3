/*
 * Runs drag-to-reorder for a RecyclerView through ItemTouchHelper, and swiping is never enabled.
 * getMovementFlags decides which rows may move and in which directions. onMove hands each move to
 * the adapter. While a row is dragged, onChildDraw moves it by hand and raises it above its
 * siblings. It saves the row's own elevation in a view tag, and clearView later restores that
 * elevation and clears the tag. onSelectedChanged and clearView bracket the drag with start and
 * end calls on the holder.
 */
package app.list.decor;

import android.view.View;

import android.graphics.Canvas;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.material.R;

/**
 * Drags list rows: lifts the dragged row, tells DragCallback holders and the OnItemMovedListener adapter.
 */
public final class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public final FullSpanChecker spanChecker;
    /**
     * Read by isLongPressDragEnabled. Setting it to false stops long presses from starting a drag,
     * but getMovementFlags still reports moves as allowed.
     */
    public boolean dragEnabled = true;

    public ItemTouchHelperCallback(FullSpanChecker spanChecker) {
        this.spanChecker = spanChecker;
    }


    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragCallback) {
            ((DragCallback) viewHolder).onDragEnd();
        }
        View itemView = viewHolder.itemView;
        // The tag holds the elevation that onChildDraw saved before lifting the row. It is absent
        // if the row was never lifted.
        Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (tag instanceof Float) {
            float elevation = (Float) tag;
            ViewCompat.setElevation(itemView, elevation);
        }

        // Clearing the tag lets onChildDraw lift the row again on its next drag. Translation is
        // reset here because onChildDraw set it directly.
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        itemView.setTranslationX(0.0F);
        itemView.setTranslationY(0.0F);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int flags;
        // When a checker is present, only positions it reports as full span can move. Every other
        // position gets 0, so it cannot be dragged.
        if (spanChecker != null
                && !spanChecker.isFullSpan(viewHolder.getAdapterPosition())) {
            flags = 0;
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // 15 is UP|DOWN|LEFT|RIGHT, used for grid layouts. 3 is UP|DOWN, used for any other
            // layout.
            flags = layoutManager instanceof GridLayoutManager
                    || layoutManager instanceof StaggeredGridLayoutManager ? 15 : 3;
        }

        // same directions for the idle and the drag state, no swipe
        return flags | flags << 16;
    }


    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View v = viewHolder.itemView;
        // A null tag marks a row that has not been lifted yet. The lift therefore runs once per
        // drag, even though onChildDraw runs on every frame.
        boolean raiseElevation = isCurrentlyActive && v.getTag(R.id.item_touch_helper_previous_elevation) == null;
        if (raiseElevation) {
            // lift the dragged item above all its siblings and remember its own elevation
            Float originalElevation = ViewCompat.getElevation(v);
            int childCount = recyclerView.getChildCount();
            // Because the search starts at 0, the dragged row always ends at an elevation of at
            // least 1. For example, siblings at 2 and 4 give it 5.
            float maxElevation = 0.0F;
            for (int i = 0; i < childCount; ++i) {
                View childAt = recyclerView.getChildAt(i);
                if (childAt != v) {
                    float elevation = ViewCompat.getElevation(childAt);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            ViewCompat.setElevation(v, maxElevation + 1.0F);
            v.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
        }

        // The base drawing is not called, so the drag offsets are applied to the row here.
        v.setTranslationX(dX);
        v.setTranslationY(dY);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DragCallback) {
            ((DragCallback) viewHolder).onDragStart();
        }
    }

    /**
     * Hands the move to the adapter when it is an OnItemMovedListener.
     */
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Without the listener the move is refused, and ItemTouchHelper does not treat the two
        // rows as swapped.
        if (!(adapter instanceof OnItemMovedListener)) {
            return false;
        }
        ((OnItemMovedListener) adapter).onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}

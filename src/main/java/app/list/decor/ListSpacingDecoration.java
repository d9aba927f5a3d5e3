/*
 * Adds vertical space to list items according to a mode fixed at construction. getItemOffsets
 * picks the branch from mode, and onDraw never draws anything itself: mode 0 returns at once and
 * the other modes defer to the base class. The one-argument constructor always yields mode 2,
 * which uses the default branch.
 */
package app.list.decor;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Mode 0: spacing below the last item, 1px below the rest.
 * Mode 1: spacing above the first item.
 * Other modes: spacing above the first item, none above the rest.
 */
public final class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Offset in pixels. It stays 0 after the two-argument constructor unless it is assigned later.
     */
    public int spacing;
    public final int mode;

    public ListSpacingDecoration(int spacing) {
        // Chains to mode 2, so instances built this way use the default branch of getItemOffsets.
        this((byte) 0, 2);
        this.spacing = spacing;
    }

    public ListSpacingDecoration(byte b, int mode) {
        this.mode = mode;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        switch (this.mode) {
            case 0: {
                if (recyclerView.getLayoutManager() != null) {
                    // The last position is item count minus 1. When spacing is 0, every row, the
                    // last one included, takes the 1px bottom offset.
                    if (this.spacing != 0 && recyclerView.getChildAdapterPosition(view) == recyclerView.getLayoutManager().getItemCount() - 1) {
                        rect.bottom = this.spacing;
                    } else {
                        rect.set(0, 0, 0, 1);
                    }
                }
                return;
            }
            case 1: {
                super.getItemOffsets(rect, view, recyclerView, state);
                if (recyclerView.getLayoutManager() != null) {
                    if (this.spacing != 0 && recyclerView.getChildAdapterPosition(view) == 0) {
                        rect.top = this.spacing;
                    }
                }
                return;
            }
            default: {
                super.getItemOffsets(rect, view, recyclerView, state);
                RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
                // A holder that is missing, or whose adapter position is not 0 (including a row
                // with no position while it is removed), gets a top offset of 0.
                if (viewHolder != null && viewHolder.getAdapterPosition() == 0) {
                    rect.top = this.spacing;
                } else {
                    rect.top = 0;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        switch (mode) {
            case 0: {
                recyclerView.getLayoutManager();
                return;
            }
            default: {
                super.onDraw(canvas, recyclerView, state);
                return;
            }
        }
    }
}

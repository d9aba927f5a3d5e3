/*
 * Gives each adapter position its column span in MusicSetListFragment's grid. The span count is
 * read live from the layout manager, so a changed column count is picked up, and every non-ad item
 * takes one column.
 */
package app.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final MusicSetListFragment owner;
    public final GridLayoutManager layoutManager;

    public GridSpanSizeLookup(MusicSetListFragment owner, GridLayoutManager layoutManager) {
        this.owner = owner;
        this.layoutManager = layoutManager;
    }

    // Ad rows take the whole grid width
    @Override
    public final int getSpanSize(int position) {
        if (owner.selectionHelper.isAdPosition(position)) {
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}

/*
 * Gives each grid item the scroll offset of the row it sits in, by packing items into rows of
 * spanCount spans. currentSpan counts the spans used in the open row, and previousCount holds that
 * row's start offset. A new instance is made for each pass, so currentSpan starts at 0.
 */
package app.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSectionIndexer extends RecyclerScrollHelper {
    public final GridLayoutManager.SpanSizeLookup spanSizeLookup;
    public int currentSpan;
    public final int spanCount;

    public GridSectionIndexer(RecyclerView recyclerView, GridLayoutManager layoutManager, SectionIndexAdapter sectionIndexAdapter) {
      super(recyclerView, layoutManager, sectionIndexAdapter);
        this.spanCount = layoutManager.getSpanCount();
        this.spanSizeLookup = layoutManager.getSpanSizeLookup();
    }

    @Override
    public final void onScrolled(int position, int itemCount, int size) {
        int spanSize;
        GridLayoutManager.SpanSizeLookup spanSizeLookup = this.spanSizeLookup;
        if (spanSizeLookup == null) {
            spanSize = 1;
        } else {
            spanSize = spanSizeLookup.getSpanSize(position);
        }
        // Example with spanCount 3 and size 100: three items of span 1 fill the first row at
        // offset 0. A fourth item makes usedSpans 4, so it opens a row at offset 100.
        int usedSpans = this.currentSpan + spanSize;
        // The item starts a new row when it no longer fits into the current one
        if (usedSpans > this.spanCount) {
            this.currentSpan = spanSize;
            this.previousCount += size;
            visibleItems[position] = this.previousCount;
        } else {
            this.currentSpan = usedSpans;
            visibleItems[position] = this.previousCount;
        }
        // After the last item, the open row's size is added, so previousCount ends as the total
        // content height.
        if (position == itemCount - 1 && this.currentSpan > 0) {
            this.previousCount += size;
        }
    }
}

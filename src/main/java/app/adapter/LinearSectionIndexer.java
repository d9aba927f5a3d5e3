/*
 * For a linear list, each item's offset is the sum of the sizes before it. Example: sizes 50 and
 * 80 give offsets 0 and 50, and previousCount ends at 130.
 */
package app.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class LinearSectionIndexer extends RecyclerScrollHelper {
    @Override
    public final void onScrolled(int position, int itemCount, int size) {
        visibleItems[position] = previousCount;
        previousCount += size;
    }

    public LinearSectionIndexer(RecyclerView recyclerView, LinearLayoutManager layoutManager, SectionIndexAdapter sectionIndexAdapter) {
      super(recyclerView, layoutManager, sectionIndexAdapter);
    }
}

/*
 * Base for scroll handlers that share a RecyclerView, its LinearLayoutManager and a
 * SectionIndexAdapter. Subclasses implement onScrolled and can keep state between calls in
 * previousCount and visibleItems, which start as 0 and null.
 */
package app.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollHelper {
    public final RecyclerView recyclerView;
    public final LinearLayoutManager layoutManager;
    public final SectionIndexAdapter adapter;

    public int previousCount;
    public int[] visibleItems;


    public RecyclerScrollHelper(RecyclerView recyclerView, LinearLayoutManager layoutManager, SectionIndexAdapter sectionIndexAdapter) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.adapter = sectionIndexAdapter;
    }

    public abstract void onScrolled(int i, int i2, int i3);
}

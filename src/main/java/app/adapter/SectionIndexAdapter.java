/*
 * Base adapter that computes a scroll offset for every item to drive an index bar. On attach it
 * registers a data observer and picks a grid or linear indexer to match the layout manager. It
 * then feeds each item's getSpanSize value through that indexer, and enables or resets the bar
 * depending on the total.
 */
package app.adapter;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.indexbar.AdapterScrollSync;
import app.util.AppUtils;

import com.prisario.music.view.index.RecyclerIndexBar;

public abstract class SectionIndexAdapter extends RecyclerView.Adapter {
    public final androidx.viewpager2.adapter.AdapterChangeObserver observer = new androidx.viewpager2.adapter.AdapterChangeObserver(this, 1);
    public RecyclerView recyclerView;
    public RecyclerScrollHelper sectionHelper;
    public AdapterScrollSync indexBar;

    public final void refreshIndex() {
        final RecyclerScrollHelper recyclerScrollHelper = this.sectionHelper;
        // The old helper is dropped first. A detached list or any other layout manager therefore
        // leaves sectionHelper null.
        if (recyclerScrollHelper != null) {
            this.sectionHelper = null;
        }
        final RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            return;
        }
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The grid check comes first because GridLayoutManager extends LinearLayoutManager.
        if (layoutManager instanceof GridLayoutManager) {
            this.sectionHelper = new GridSectionIndexer(this.recyclerView, (GridLayoutManager) layoutManager, this);
        } else {
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return;
            }
            this.sectionHelper = new LinearSectionIndexer(this.recyclerView, (LinearLayoutManager) layoutManager, this);
        }
        final RecyclerScrollHelper sectionHelper = this.sectionHelper;
        final SectionIndexAdapter adapter = sectionHelper.adapter;
        int itemCount = adapter.getItemCount();
        // There is one offset slot per item, and the reset makes the pass start at 0.
        sectionHelper.visibleItems = new int[itemCount];
        sectionHelper.previousCount = 0;
        // Sizes are cached per view type
        SparseIntArray sizes = new SparseIntArray();
        for (int position = 0; position < itemCount; position++) {
            // getSpanSize runs once per distinct view type. Example: 100 items of two types call
            // it twice.
            int viewType = adapter.getItemViewType(position);
            int index = sizes.indexOfKey(viewType);
            int size;
            if (index >= 0) {
                size = sizes.valueAt(index);
            } else {
                size = adapter.getSpanSize(viewType);
                sizes.put(viewType, size);
            }
            sectionHelper.onScrolled(position, itemCount, size);
        }
        final AdapterScrollSync scrollSync = this.indexBar;
        if (scrollSync != null) {
            final int totalSize = this.sectionHelper.previousCount;
            final RecyclerView listView = scrollSync.recyclerView;
            // Example: a total of 3000 against a getMaxScreenSide value of 2400 enables the bar.
            int maxSideSize = AppUtils.getMaxScreenSide(listView.getContext(), false);
            final RecyclerIndexBar recyclerIndexBar = scrollSync.indexBar;
            // The index bar is only shown when the content is larger than the screen
            if (totalSize > maxSideSize) {
                recyclerIndexBar.setFastScrollData(scrollSync);
                scrollSync.onScrolled(listView, 0, 0);
            } else {
                recyclerIndexBar.reset();
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // recyclerView must be set before refreshIndex, or refreshIndex returns without building a
        // helper.
        registerAdapterDataObserver(observer);
        this.recyclerView = recyclerView;
        refreshIndex();
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(observer);
        // Later refreshIndex calls then stop after dropping the helper.
        this.recyclerView = null;
    }

    /**
     * The result is cached per view type during a refresh, so it must depend only on viewType.
     */
    public abstract int getSpanSize(int viewType);
}

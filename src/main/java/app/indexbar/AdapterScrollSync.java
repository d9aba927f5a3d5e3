/*
 * Keeps the index bar's fast-scroll thumb and a section adapter's list in step in both directions.
 * onScrolled turns the scroll distance into a 0–1 fraction for the bar, and onPositionChosen turns
 * a fraction back into an item position plus a pixel offset. Both read the adapter's
 * sectionHelper: visibleItems holds each item's top in content pixels, and previousCount is
 * compared with the view height as the total content height.
 */
package app.indexbar;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecyclerScrollHelper;
import app.adapter.SectionIndexAdapter;

import com.prisario.music.view.index.RecyclerIndexBar;

public final class AdapterScrollSync extends IndexScrollSync implements IndexPositionListener {
    public final SectionIndexAdapter adapter;

    public AdapterScrollSync(RecyclerView view, RecyclerIndexBar indexBar) {
        super(view, indexBar);
        adapter = (SectionIndexAdapter) view.getAdapter();
    }

    @Override
    public void onPositionChosen(Object obj) {
        float progress = (Float) obj;
        RecyclerScrollHelper helper = adapter.sectionHelper;
        if (helper != null && helper.visibleItems != null) {
            View rv = helper.recyclerView;
            int viewH = rv.getHeight();
            // An unmeasured view, or content no taller than the view, leaves nothing to scroll, so
            // the request is ignored.
            if (viewH != 0 && helper.previousCount > viewH) {
                int totalScrollable = helper.previousCount - viewH;
                int targetY = (int) (progress * totalScrollable);
                int bestIdx = -1;
                // Takes the first item whose top is at or below targetY, falling back to the last
                // item. With previousCount 3000 and height 1000, progress 0.25 targets 500, and
                // tops [0, 300, 600] give index 2.
                for (int i = 0; i < helper.visibleItems.length; i++) {
                    if (helper.visibleItems[i] >= targetY) {
                        bestIdx = i;
                        break;
                    }
                }
                if (bestIdx == -1) {
                    bestIdx = helper.visibleItems.length - 1;
                }

                // Continuing the example, |600 − 500| = 100 places item 2 100 px below the top
                // edge, so content y 500 lands exactly at the top.
                int remainderOffset = Math.abs(helper.visibleItems[bestIdx] - targetY);
                helper.layoutManager.scrollToPositionWithOffset(bestIdx, remainderOffset);
            }
        }
    }

    @Override
    public void detach() {
        super.detach();
        adapter.indexBar = null;
    }

    @Override
    public void refresh() {
        // The layout manager is re-read because the RecyclerView may have been given a new one;
        // the index is rebuilt only once the adapter has both its RecyclerView and section helper.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (adapter.recyclerView != null && adapter.sectionHelper != null) {
            adapter.refreshIndex();
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        RecyclerIndexBar ib = indexBar;
        if (!ib.allowShown) {
            return;
        }

        RecyclerScrollHelper helper = adapter.sectionHelper;
        float fraction = 0.0f;
        if (helper != null && helper.visibleItems != null) {
            View rec = helper.recyclerView;
            rec.setPadding(0, 0, 0, 0);
            int viewH = rec.getHeight();
            if (viewH != 0 && helper.previousCount > viewH) {
                LinearLayoutManager lm = helper.layoutManager;
                int firstPos = lm.findFirstVisibleItemPosition();
                if (firstPos >= 0 && firstPos < helper.visibleItems.length) {
                    int yPos = helper.visibleItems[firstPos];
                    View topView = lm.getChildAt(0);
                    if (topView != null) {
                        // The child's top is zero or negative, so subtracting it adds the hidden
                        // part and yPos becomes the scroll distance: offset 600 with top −50 over
                        // 2000 scrollable gives 650 / 2000 = 0.325.
                        yPos -= topView.getTop();
                    }
                    float denom = helper.previousCount - viewH;
                    fraction = yPos / denom;
                }
            }
        }
        // Any case that cannot be measured reports 0, putting the thumb at the top.
        ib.setFastScrollPercent(fraction);
    }
}

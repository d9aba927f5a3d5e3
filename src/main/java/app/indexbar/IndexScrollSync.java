/*
 * Base scroll listener for the adapter- and letter-driven syncs: it holds the RecyclerView, the
 * index bar and a cached LinearLayoutManager, and passes every scroll-state change to the bar's
 * showOnScroll.
 */
package app.indexbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.index.RecyclerIndexBar;

public abstract class IndexScrollSync extends RecyclerView.OnScrollListener {
    public final RecyclerView recyclerView;
    public final RecyclerIndexBar indexBar;
    public LinearLayoutManager layoutManager;

    public IndexScrollSync(RecyclerView view, RecyclerIndexBar indexBar) {
        this.recyclerView = view;
        this.indexBar = indexBar;
        // Throws ClassCastException unless the layout manager is a LinearLayoutManager; subclasses
        // re-read it in refresh.
        layoutManager = (LinearLayoutManager) view.getLayoutManager();
    }

    public abstract void refresh();

    public void detach() {
        recyclerView.removeOnScrollListener(this);
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int state) {
        indexBar.showOnScroll(state);
    }
}

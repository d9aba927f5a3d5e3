/*
 * Hides the floating action button when a RecyclerView scrolls down by more than threshold pixels
 * in one callback and shows it when scrolling up by more, forwarding scroll state changes to an
 * optional delegate.
 */
package ui.fab;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ScrollWatcher;

import com.prisario.music.view.CustomFloatingActionButton;

public final class FabScrollListener extends RecyclerView.OnScrollListener {

    public final CustomFloatingActionButton fab;
    public int threshold;

    public ScrollWatcher delegate;

    public FabScrollListener(CustomFloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (this.delegate != null) {
            this.delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // threshold starts at 0, so until it is set any nonzero dy toggles the button; dy 0 never
        // does.
        if (Math.abs(dy) > this.threshold) {
            if (dy > 0) {
                fab.hide(true);
            } else {
                fab.show();
            }
        }
    }
}

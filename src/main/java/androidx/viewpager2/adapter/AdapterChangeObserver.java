package androidx.viewpager2.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.video.view.recycle.VideoRecyclerView;

/**
 * The project's adapter observers, merged by the build and chosen by {@code kind}: 2 shows a video
 * list's empty view whenever its items change; 1 rebuilds a section index adapter's scroll offsets.
 */
public final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    public final Object owner;
    public final int kind;

    public AdapterChangeObserver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 1:
                ((app.adapter.SectionIndexAdapter) this.owner).refreshIndex();
                return;
            case 2:
                ((VideoRecyclerView) this.owner).updateEmptyView();
                return;
            default:
                throw new IllegalStateException("No observer " + this.kind);
        }
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}

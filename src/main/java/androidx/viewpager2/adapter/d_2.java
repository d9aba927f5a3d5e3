package androidx.viewpager2.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The project's adapter observers, merged by the build and chosen by {@code kind} (1 the section
 * index adapter's, 2 the video list's empty view). Each kind's handling of a data change joins here
 * with its owner's file.
 */
public final class d_2 extends RecyclerView.AdapterDataObserver {
    public final Object owner;
    public final int kind;

    public d_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            default:
                throw new IllegalStateException("No observer " + this.kind);
        }
    }
}

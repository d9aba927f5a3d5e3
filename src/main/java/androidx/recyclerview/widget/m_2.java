package androidx.recyclerview.widget;

/**
 * The project's list scroll listeners and scroll tasks, merged by the build and chosen by
 * {@code kind} (2 the location button's scroll task, 3 the effect group list's scroll). Each kind's
 * work joins here with its owner's file.
 */
public final class m_2 extends RecyclerView.OnScrollListener implements Runnable {
    public final Object owner;
    public final int kind;

    public m_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}

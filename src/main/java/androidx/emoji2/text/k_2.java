package androidx.emoji2.text;

/**
 * The project's background tasks that carry three values, merged by the build and chosen by
 * {@code kind} (1 restores a backup, 2 sends the playing notification, 3 sends feedback, 4 renames
 * a file). Each kind's work joins here with its owner's file.
 */
public final class k_2 implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;
    public final Object third;

    public k_2(Object first, int kind, Object second, Object third) {
        this.first = first;
        this.kind = kind;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}

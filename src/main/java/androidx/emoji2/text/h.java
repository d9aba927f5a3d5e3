package androidx.emoji2.text;

/**
 * The project's posted tasks that carry one int, merged by the build and chosen by {@code kind}
 * (5 selects a colour in the status-bar lyrics screen, 6 a tab of the library). Each kind's work
 * joins here with its owner's file.
 */
public final class h implements Runnable {
    public final int value;
    public final int kind;
    public final Object owner;

    public h(int value, int kind, Object owner) {
        this.value = value;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}

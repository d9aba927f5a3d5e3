package androidx.emoji2.text;

/**
 * The project's posted tasks that carry one int, merged by the build and chosen by {@code kind}
 * (5 brings the chosen colour into view in the status-bar lyrics screen, 6 returns the library to
 * its tab once the dark mode has changed).
 */
public final class PositionTask implements Runnable {
    public final int value;
    public final int kind;
    public final Object owner;

    public PositionTask(int value, int kind, Object owner) {
        this.value = value;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 5:
                ((com.prisario.music.activity.ActivityStatusBarLyrics) owner).colorRecyclerView.scrollToPosition(value);
                return;
            case 6: {
                androidx.viewpager2.widget.ViewPager2 pager = ((app.fragment.LibraryFragment) owner).viewPager;
                if (pager != null) {
                    pager.setCurrentItem(value, false);
                }
                return;
            }
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}

package listener;

import com.prisario.music.activity.ActivityThemeSelect;

/**
 * Shows the theme that the screen was opened on once the pager is laid out.
 */
public final class SelectPageTask implements Runnable {
    public final ActivityThemeSelect activity;
    public final int index;

    public SelectPageTask(ActivityThemeSelect activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        activity.themeViewPager.setCurrentItem(index, false);
        activity.onPageSelected(index, false);
    }
}

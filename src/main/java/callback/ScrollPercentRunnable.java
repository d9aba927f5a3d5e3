package callback;

import android.widget.ScrollView;

import com.prisario.music.activity.ActivitySetting;

/**
 * Puts the settings list back where it was: the saved share is the visible bottom edge over the
 * content height, so the new scroll position is that share of the height less one screen.
 */
public final class ScrollPercentRunnable implements Runnable {
    public final ActivitySetting activity;
    public final float scrollPercent;

    public ScrollPercentRunnable(ActivitySetting activity, float scrollPercent) {
        this.activity = activity;
        this.scrollPercent = scrollPercent;
    }

    @Override
    public void run() {
        ScrollView scrollView = activity.scrollView;
        int total = scrollView.getChildAt(0).getHeight();
        scrollView.scrollTo(0, (int) (scrollPercent * total) - scrollView.getHeight());
    }
}

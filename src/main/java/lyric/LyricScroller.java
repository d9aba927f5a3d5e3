/*
 * Decides whether the lyric view auto-scrolls. Scrolling runs only while the lyrics are shown, the
 * scroller is active, the saved preference is on and playback is running. Callers update the
 * flags, and applyAutoScroll pushes the combined result to the view. Only setActive calls it here,
 * so changing the other flags requires a separate applyAutoScroll call.
 */
package lyric;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import app.util2.Preferences;

import video.LyricTextChangeListener;

public final class LyricScroller {
    public final BaseActivity activity;
    public boolean autoScroll;

    /** Set when the lyrics shown have no usable timestamps (the settings then offer auto-scroll). */
    public boolean timestampError;
    public boolean active;
    public boolean playing;
    public boolean shown;
    public final LyricView lyricView;

    public LyricScroller(BaseActivity activity, LyricView lyricView) {
        this.activity = activity;
        this.lyricView = lyricView;
        // Registers a text-change listener that holds this scroller.
        lyricView.setOnLyricTextChangeListener(new LyricTextChangeListener(this));
        // The preference defaults to off when it has never been saved.
        autoScroll = Preferences.getInstance().getBoolean("lyric_auto_scroll", false);
    }

    public final void applyAutoScroll() {
        boolean shouldAutoScroll = false;
        if (shown && active && autoScroll && playing) {
            shouldAutoScroll = true;
        }
        lyricView.setAutoScroll(shouldAutoScroll);
    }

    public final void setActive(boolean active) {
        this.active = active;
        applyAutoScroll();
    }
}

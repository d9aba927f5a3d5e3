package video;

import app.lyric.model.LyricText;

import com.prisario.music.model.lrc.view.LyricView;

import lyric.LyricScroller;

/**
 * Told when the lyric view shows another lyric text: the scroller applies its auto-scroll state to
 * the view again, for the new text.
 */
public final class LyricTextChangeListener implements LyricView.OnLyricTextChangeListener {
    public final LyricScroller scroller;

    public LyricTextChangeListener(LyricScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onLyricTextChanged(LyricText lyricText) {
        scroller.applyAutoScroll();
    }
}

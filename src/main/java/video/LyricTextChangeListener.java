package video;

import app.lyric.model.LyricText;

import com.prisario.music.model.lrc.view.LyricView;

import lyric.LyricScroller;

/**
 * Told when the lyric view shows another lyric text: the scroller notes whether the text is untimed
 * (state 5, which the settings' auto-scroll is for) and applies its auto-scroll state again.
 */
public final class LyricTextChangeListener implements LyricView.OnLyricTextChangeListener {
    public final LyricScroller scroller;

    public LyricTextChangeListener(LyricScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public void onLyricTextChanged(LyricText lyricText) {
        scroller.timestampError = lyricText != null && lyricText.state == 5;
        scroller.applyAutoScroll();
    }
}

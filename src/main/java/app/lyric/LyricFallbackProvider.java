/*
 * Picks the renderer for a lyric view from the lyric text's state and one mode flag set at
 * construction; the flag decides between blank-mode lines and the no_lrc_1 message or default
 * renderer.
 */
package app.lyric;

import app.lyric.model.LyricText;
import app.lyric.render.LyricLine;
import app.lyric.render.LyricRenderer;

import com.prisario.music.model.lrc.view.LyricView;

import sound.effect.equalizer.musicplayer.R;

public final class LyricFallbackProvider extends androidx.appcompat.app.HostCallback {
    public final boolean blankWhenMissing;

    public LyricFallbackProvider(LyricView lyricView, boolean blankWhenMissing) {
        super(lyricView);
        // Fixed per instance, so one provider always takes the same branch below.
        this.blankWhenMissing = blankWhenMissing;
    }

    @Override
    public final LyricRenderer rendererFor(LyricView lyricView, LyricText lyricText) {
        // In blank mode, state 5 shows the no_lrc_4 string on a line with autoHide set, and every
        // other state gets an empty line.
        if (blankWhenMissing) {
            if (lyricText.state == 5) {
                LyricLine blank = new LyricLine(lyricView.getContext().getString(R.string.no_lrc_4), null);
                blank.autoHide = true;
                return blank;
            }

            return new LyricLine("", null);
        }

        // Outside blank mode, state 5 is handled by HostCallback.defaultRenderer, and any other state shows
        // no_lrc_1.
        if (lyricText.state == 5) {
            return androidx.appcompat.app.HostCallback.defaultRenderer(lyricView, lyricText);
        }

        return new LyricLine(lyricView.getResources().getString(R.string.no_lrc_1), null);
    }
}

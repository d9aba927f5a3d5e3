/*
 * Supplies the renderer used when there are no lyrics: a single line of text with no click action.
 */
package lyric;

import androidx.appcompat.app.HostCallback;

import app.lyric.model.LyricText;
import app.lyric.render.LyricLine;
import app.lyric.render.LyricRenderer;

import com.prisario.music.model.lrc.view.LyricView;

import sound.effect.equalizer.musicplayer.R;

public final class LyricEmptyPolicy extends HostCallback {
    @Override
    public final LyricRenderer rendererFor(LyricView lyricView, LyricText text) {
        // State 5 selects the no_lrc_3 message and every other state selects no_lrc_1. The null
        // listener leaves the line unclickable.
        return new LyricLine(lyricView.getContext().getString(text.state == 5 ? R.string.no_lrc_3 : R.string.no_lrc_1), null);
    }

    public LyricEmptyPolicy(Object target) {
        super(target);
    }
}

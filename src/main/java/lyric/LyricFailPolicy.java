/*
 * Supplies the renderer for a failed lyric load. kind picks one of two variants. Each shows a
 * load-failed line that carries a click listener tagged 1 or 2 and holds this policy and the view,
 * except when the text state is 5.
 */
package lyric;

import androidx.appcompat.app.HostCallback;

import app.lyric.model.LyricText;
import app.lyric.render.LyricLine;
import app.lyric.render.LyricRenderer;
import app.musiclist.ListClickListener;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import sound.effect.equalizer.musicplayer.R;

public final class LyricFailPolicy extends HostCallback {

    /**
     * Zero selects the first variant and any other value selects the second.
     */
    public final int kind;
    public final Music music;

    public LyricFailPolicy(LyricView view, Music music, int which) {
        super(view);
        this.kind = which;
        this.music = music;
    }

    @Override
    public final LyricRenderer rendererFor(LyricView lyricView, LyricText text) {
        switch (kind) {
            case 0:
                // In the first variant, state 5 hands rendering back to HostCallback's default
                // renderer instead of showing the failure line.
                return text.state == 5 ? HostCallback.defaultRenderer(lyricView, text) : new LyricLine(lyricView.getContext().getString(R.string.lyric_load_failed), new ListClickListener(1, this, lyricView));
            default:
                LyricLine lyricLine;
                if (text.state == 5) {
                    // In the second variant, state 5 instead yields an empty, unclickable line.
                    lyricLine = new LyricLine("", null);
                } else {
                    lyricLine = new LyricLine(lyricView.getContext().getString(R.string.lyric_load_failed), new ListClickListener(2, this, lyricView));
                    // autoHide is set only on this variant's clickable failure line.
                    lyricLine.autoHide = true;
                }
                return lyricLine;
        }
    }
}

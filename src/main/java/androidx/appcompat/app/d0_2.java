package androidx.appcompat.app;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.lyric.model.LyricText;
import app.lyric.render.LyricLine;
import app.lyric.render.LyricPanel;
import app.lyric.render.LyricRenderer;

import com.prisario.music.model.lrc.view.LyricView;

import lyric.LyricCallback;
import lyric.LyricRequest;

import sound.effect.equalizer.musicplayer.R;

/**
 * Base of the helpers that work for a host object c: a grid's span sizes (n), the index bar's
 * layers (s draws, u takes touches, d follows the scroller) and a lyric view's loads (the loaded
 * lyric of the current request d is shown on the LyricView c; what a lyric without timed lines
 * shows is h's choice).
 */
public abstract class d0_2 extends GridLayoutManager.SpanSizeLookup implements LyricCallback {
    public final Object c;
    public Object d;

    public d0_2() {
        this(null);
    }

    public d0_2(Object host) {
        this.c = host;
    }

    @Override
    public int getSpanSize(int position) {
        return n(position);
    }

    public int n(int position) {
        return 1;
    }

    public void d() {
    }

    public void s(Canvas canvas) {
    }

    public boolean u(MotionEvent event) {
        return false;
    }

    /**
     * What the lyric view shows for a lyric without timed lines.
     */
    public LyricRenderer h(LyricView lyricView, LyricText lyricText) {
        return i(lyricView, lyricText);
    }

    /**
     * Untimed lyrics (state 5) are shown as they are; any other state says none were found.
     */
    public static LyricRenderer i(LyricView lyricView, LyricText lyricText) {
        if (lyricText.state == 5) {
            return new LyricPanel(lyricText);
        }
        return new LyricLine(lyricView.getContext().getString(R.string.no_lrc_1), null);
    }

    /** True when the host belongs to that context (a screen that is going away). */
    @Override
    public boolean canShow(Context context) {
        return c instanceof View && ((View) c).getContext() == context;
    }

    @Override
    public void updateState(LyricRequest lyricRequest, LyricText lyricText) {
        // Only the current request's lyric is shown; a later request replaced an older one.
        if (d != null && !d.equals(lyricRequest)) {
            return;
        }
        d = lyricRequest;
        if (c instanceof LyricView) {
            LyricView lyricView = (LyricView) c;
            lyricView.setRenderer(lyricText.state == 0 ? new LyricPanel(lyricText) : h(lyricView, lyricText));
        }
    }

    /** True while there is a host to show the lyric on. */
    @Override
    public boolean isLoaded(LyricRequest lyricRequest) {
        return c != null;
    }

    @Override
    public void requestLoad(LyricRequest lyricRequest) {
        d = lyricRequest;
    }
}

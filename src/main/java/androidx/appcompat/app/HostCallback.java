package androidx.appcompat.app;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.music.model.lrc.view.LyricView;

import app.lyric.model.LyricText;
import app.lyric.render.LyricLine;
import app.lyric.render.LyricPanel;
import app.lyric.render.LyricRenderer;
import lyric.LyricCallback;
import lyric.LyricRequest;
import sound.effect.equalizer.musicplayer.R;

/**
 * The project's base for helpers that work for a host view: the index bar's indexers (computeScroll(),
 * draw() and onTouchEvent() called from the bar's own, d holding their scroll data), span size lookups
 * (getSpanSize is spanSize), and the lyric callbacks. As a lyric callback it shows the lyrics loaded for
 * the current request on its LyricView: timed lyrics in a LyricPanel, anything else as rendererFor()
 * decides for the text's state; d, when the host sets it, is the page that must still show that
 * request's song.
 */
public abstract class HostCallback extends GridLayoutManager.SpanSizeLookup implements LyricCallback {
    public final Object host;
    public Object d;
    public LyricRequest request;

    public HostCallback() {
        this.host = null;
    }

    public HostCallback(Object host) {
        this.host = host;
    }

    /** The default for untimed text (state 5): a panel that scrolls it; any other state: no lyrics. */
    public static LyricRenderer defaultRenderer(LyricView lyricView, LyricText text) {
        if (text.state == 5) {
            return new LyricPanel(text);
        }
        return new LyricLine(lyricView.getContext().getString(R.string.no_lrc_1), null);
    }

    /** What the view shows for a result without timed lyrics. */
    public LyricRenderer rendererFor(LyricView lyricView, LyricText text) {
        return defaultRenderer(lyricView, text);
    }

    /** Called from the host's computeScroll. */
    public void computeScroll() {
    }

    public void draw(Canvas canvas) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public int spanSize(int position) {
        return 1;
    }

    @Override
    public final int getSpanSize(int position) {
        return spanSize(position);
    }

    /** True when this callback works for a view of the given (destroyed) context. */
    @Override
    public boolean canShow(Context context) {
        return host instanceof View && ((View) host).getContext() == context;
    }

    /** The first request asked for becomes the current one; later others are not wanted. */
    @Override
    public boolean isLoaded(LyricRequest request) {
        if (this.request == null) {
            this.request = request;
        }
        return request.equals(this.request);
    }

    @Override
    public void requestLoad(LyricRequest request) {
        this.request = request;
    }

    @Override
    public void updateState(LyricRequest request, LyricText text) {
        if (!(host instanceof LyricView) || !request.equals(this.request)
                || d instanceof compat.ClipDataBuilderApi31 && !((compat.ClipDataBuilderApi31) d).isCurrent(request)) {
            return;
        }
        LyricView lyricView = (LyricView) host;
        lyricView.setRenderer(text.state == 0 ? new LyricPanel(text) : rendererFor(lyricView, text));
    }
}

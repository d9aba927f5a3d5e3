package com.prisario.music.model.lrc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.lyric.model.LyricText;
import app.lyric.render.LyricRenderer;

/**
 * The lyric view of the player, the lock screen and the desktop lyric. It draws through the
 * LyricRenderer that the lyric loader hands it (the lyric lines, or a line of text when there are
 * none), and hands on to the renderer the colours, size, alignment, typeface and playback time that
 * the screens set.
 */
public class LyricView extends View {
    public LyricRenderer renderer;
    public OnLyricTextChangeListener textChangeListener;
    public int textSize = 16;
    public int currentTextColor = 0xFFFFFFFF;
    public int normalTextColor = 0x99FFFFFF;
    public int lineTextColor = 0xFFFFFFFF;
    public int textAlign = 1;
    public Typeface typeface = Typeface.DEFAULT;
    public boolean autoScroll;
    public int timeOffset;
    public long currentTime;

    /** Told when the view is given other lyrics. */
    public interface OnLyricTextChangeListener {
        void onLyricTextChanged(LyricText lyricText);
    }

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Detaches the renderer shown so far and shows this one with the view's settings.
     */
    public void setRenderer(LyricRenderer renderer) {
        if (this.renderer != null) {
            this.renderer.detach();
        }
        this.renderer = renderer;
        if (renderer != null) {
            applySettings(renderer);
            renderer.setBounds(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            renderer.attach(this);
            renderer.seekTo(currentTime + timeOffset);
        }
        if (textChangeListener != null) {
            textChangeListener.onLyricTextChanged(renderer == null ? null : renderer.getLyrics());
        }
        invalidate();
    }

    public LyricRenderer getRenderer() {
        return renderer;
    }

    private void applySettings(LyricRenderer r) {
        r.setTextSize(textSize);
        r.setLyricColor(normalTextColor);
        r.setTextColor(lineTextColor);
        r.setHighlightColor(currentTextColor);
        r.setGravity(textAlign);
        r.setTypeface(typeface);
        r.setScrollable(autoScroll);
    }

    private void refreshRenderer() {
        if (renderer != null) {
            applySettings(renderer);
        }
        invalidate();
    }

    public void setOnLyricTextChangeListener(OnLyricTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        refreshRenderer();
    }

    public void setCurrentTextColor(int color) {
        this.currentTextColor = color;
        refreshRenderer();
    }

    public void setNormalTextColor(int color) {
        this.normalTextColor = color;
        refreshRenderer();
    }

    public void setLineTextColor(int color) {
        this.lineTextColor = color;
        refreshRenderer();
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlign(int align) {
        this.textAlign = align;
        refreshRenderer();
    }

    /** A Typeface style: normal, bold, italic or bold italic. */
    public void setTextTypeface(int style) {
        this.typeface = Typeface.defaultFromStyle(style);
        refreshRenderer();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        refreshRenderer();
    }

    /** The song's lyric offset in ms, added to the playback time. */
    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
        setCurrentTime(currentTime);
    }

    public void setCurrentTime(long time) {
        this.currentTime = time;
        if (renderer != null) {
            renderer.seekTo(time + timeOffset);
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) {
            renderer.setBounds(w, h, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer != null) {
            renderer.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer != null && renderer.handleTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}

package app.lyric.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.prisario.music.model.lrc.view.LyricView;

import app.concurrent.ResourceHelper;
import app.dialog.TaskRunnable;
import app.lyric.model.LyricLine;
import app.lyric.model.LyricText;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Shows a whole LyricText in a LyricView: every line laid out under the one before, the line of the
 * playback time highlighted and kept at the view's centre. A drag or fling scrolls by hand, a tap
 * near the centre seeks there, and three seconds after the touch ends the view follows playback
 * again. Untimed text (state 5) scrolls slowly by itself while scrolling is on.
 */
public final class LyricPanel implements LyricRenderer {
    public final LyricText lyricText;
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** The view's area inside its padding; its centre line is where the current line sits. */
    public final Rect bounds = new Rect();
    public final LyricScrollTask scrollTask = new LyricScrollTask(this);
    /** Posted when a touch ends: refresh() hands the scroll back to playback. */
    public final TaskRunnable flingTask = new TaskRunnable(this, 12);
    public LyricView view;
    public OverScroller scroller;
    public GestureDetector gestureDetector;
    /** Added to a line's content position when drawing; a smaller value shows later lines. */
    public float scrollY;
    public float minScrollY;
    public float maxScrollY;
    public float accumulatedScroll;
    public float touchSlop;
    public float touchMargin;
    /** Set while the lines are scrolled by hand, so playback does not move them. */
    public boolean flinging;
    public boolean scrollable;
    public boolean selectionDisabled;
    public boolean pendingUpdate = true;
    public boolean visible;
    public long playbackTime;
    public int textSize = 16;
    public int normalColor = 0x99FFFFFF;
    public int highlightColor = 0xFFFFFFFF;
    /** 0 left, 1 centre, 2 right. */
    public int gravity = 1;
    public int lineSpacing;
    public int lineGap;

    public LyricPanel(LyricText lyricText) {
        this.lyricText = lyricText;
    }

    @Override
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        pendingUpdate = true;
    }

    @Override
    public void setTextColor(int textColor) {
    }

    @Override
    public void setLyricColor(int lyricColor) {
        normalColor = lyricColor;
    }

    @Override
    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public void setHighlightScale(float highlightScale) {
    }

    @Override
    public void setBounds(int width, int height, int left, int top, int right, int bottom) {
        // right and bottom are insets from the far edges, as in LyricLine.
        bounds.set(left, top, width - right, height - bottom);
        touchMargin = bounds.height() / 4f;
        pendingUpdate = true;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        pendingUpdate = true;
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setOffsetY(int offset) {
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void setLineSpacing(int spacing) {
        lineSpacing = spacing;
        pendingUpdate = true;
    }

    @Override
    public void setLineScale(float lineScale) {
    }

    @Override
    public void setShowTime(boolean showTime) {
    }

    @Override
    public void setTouchable(boolean touchable) {
        selectionDisabled = !touchable;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (view != null) {
            view.removeCallbacks(scrollTask);
            if (scrollable) {
                view.post(scrollTask);
            }
        }
    }

    @Override
    public void setMarginTop(int marginTop) {
    }

    @Override
    public LyricText getLyrics() {
        return lyricText;
    }

    @Override
    public void clearLyrics() {
        lyricText.lines.clear();
        pendingUpdate = true;
        updateScroll();
    }

    @Override
    public void attach(LyricView view) {
        this.view = view;
        Context context = view.getContext();
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new LyricGestureListener(this));
        visible = true;
        pendingUpdate = true;
        if (scrollable) {
            view.post(scrollTask);
        }
    }

    @Override
    public void detach() {
        if (view != null) {
            view.removeCallbacks(scrollTask);
            view.removeCallbacks(flingTask);
        }
        visible = false;
        view = null;
    }

    /** Lays the lines out again when the size, text size or width changed. */
    public void relayout() {
        if (view == null || bounds.width() <= 0) {
            return;
        }
        pendingUpdate = false;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                view.getResources().getDisplayMetrics()));
        int gap = lineGap = (int) (textPaint.getTextSize() * 0.8f);
        String key = LyricLine.paintKey(textPaint, bounds.width(), lineSpacing, 0);
        int top = 0;
        for (LyricLine line : (ArrayList<LyricLine>) lyricText.lines) {
            line.layout(textPaint, false, bounds.width(), lineSpacing, 0, key);
            line.offset = top;
            line.totalHeight = top + line.height;
            top = line.totalHeight + gap;
        }
        ArrayList<LyricLine> lines = lyricText.lines;
        if (lines.isEmpty()) {
            minScrollY = maxScrollY = 0;
        } else {
            // The first line centred is the top of the range, the last line centred its bottom.
            maxScrollY = bounds.centerY() - lines.get(0).height / 2f;
            LyricLine last = lines.get(lines.size() - 1);
            minScrollY = bounds.centerY() - (last.offset + last.height / 2f);
        }
        scrollY = ResourceHelper.clampFloat(scrollY, minScrollY, maxScrollY);
        if (!flinging && lyricText.state != 5) {
            scrollToLine(lyricText.findLine(playbackTime, false), false);
        }
    }

    /** Puts the line's centre on the view's centre, animated or at once. */
    public void scrollToLine(LyricLine line, boolean animate) {
        if (line == null || scroller == null) {
            return;
        }
        float target = ResourceHelper.clampFloat(bounds.centerY() - (line.offset + line.height / 2f), minScrollY, maxScrollY);
        if (target == scrollY) {
            return;
        }
        scroller.abortAnimation();
        if (animate) {
            scroller.startScroll(0, (int) scrollY, 0, (int) (target - scrollY), 300);
        } else {
            scrollY = target;
        }
        updateScroll();
    }

    /** Redraws; draw() takes the scroller's position while it is animating. */
    public void updateScroll() {
        if (view != null) {
            view.postInvalidateOnAnimation();
        }
    }

    /** Ends a scroll by hand: the current line is centred again and auto-scroll resumes. */
    public void refresh() {
        flinging = false;
        pendingUpdate = true;
        relayout();
        scrollToLine(lyricText.findLine(playbackTime, false), true);
    }

    @Override
    public void draw(Canvas canvas) {
        if (pendingUpdate) {
            relayout();
        }
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollY = scroller.getCurrY();
            view.postInvalidateOnAnimation();
        }
        ArrayList<LyricLine> lines = lyricText.lines;
        boolean timed = lyricText.state != 5;
        canvas.save();
        canvas.clipRect(bounds);
        for (int i = 0; i < lines.size(); i++) {
            LyricLine line = lines.get(i);
            float top = line.offset + scrollY;
            if (line.layout == null || top > bounds.bottom || top + line.height < bounds.top) {
                continue;
            }
            textPaint.setColor(timed && i == lyricText.selectedIndex ? highlightColor : normalColor);
            ArrayList<String> texts = line.layout.lines;
            for (int j = 0; j < texts.size(); j++) {
                String text = texts.get(j);
                float width = textPaint.measureText(text);
                float x = gravity == 0 ? bounds.left : gravity == 2 ? bounds.right - width : bounds.centerX() - width / 2f;
                float centerY = top + j * (line.lineHeight + lineSpacing) + line.lineHeight / 2f;
                canvas.drawText(text, x, AppUtils.getTextBaselineY(textPaint, centerY), textPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean handleTouch(LyricView view, MotionEvent event) {
        if (gestureDetector == null || lyricText.lines.isEmpty()) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && flinging) {
            view.removeCallbacks(flingTask);
            view.postDelayed(flingTask, 3000L);
        }
        return handled;
    }

    @Override
    public void seekTo(long time) {
        playbackTime = time;
        LyricLine line = lyricText.findLine(time, false);
        int index = line == null ? -1 : line.index;
        if (index != lyricText.selectedIndex) {
            lyricText.selectedIndex = index;
            if (!flinging && !pendingUpdate) {
                scrollToLine(line, true);
            }
            updateScroll();
        }
    }

    /** A panel shows lyrics, so a double tap may open them full screen (a message line may not). */
    @Override
    public boolean isTouching() {
        return true;
    }
}

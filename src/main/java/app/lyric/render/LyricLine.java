/*
 * Renders one block of text inside a LyricView and reports taps on it. draw wraps the text to the
 * view width, shrinking the font until the lines fit the line limit, paints them centred, and
 * records the painted area in textBounds. handleTouch tests touches against that area and calls
 * the click listener on release. Most LyricRenderer setters do nothing; the rest store the line
 * limit, colour, size and spacing that draw reads. attach schedules an action after eight seconds
 * when autoHide is set.
 */
package app.lyric.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import app.compat.ActionRunnable;
import app.lyric.model.LyricText;
import app.text.ListIndexUtil;
import app.util.AppUtils;

import com.prisario.music.model.lrc.view.LyricView;

import java.util.ArrayList;

public final class LyricLine implements LyricRenderer {
    /**
     * Base font size in pixels. draw may shrink the paint below it, but it always lays out line
     * positions with this unshrunk value.
     */
    public float textSize = 32f;
    public final Paint paint;
    public final ArrayList<String> lines;
    public final RectF textBounds;
    public final Rect viewBounds;
    /**
     * Fixed at 1, so draw always takes the centred branch; 0 would left-align and 2 would
     * right-align.
     */
    public final int gravity = 1;
    public String text;
    /**
     * Extra gap between lines, starting at the paint's default font spacing.
     */
    public float lineSpacing;
    public final View.OnClickListener clickListener;
    /**
     * A value of zero or less means no limit on the number of wrapped lines.
     */
    public int maxLines = -1;
    public boolean autoHide;
    public boolean pressed;

    public LyricLine(String text, View.OnClickListener listener) {
        this.text = text;
        this.clickListener = listener;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.lines = new ArrayList<>();
        this.lineSpacing = paint.getFontSpacing();
        this.textBounds = new RectF();
        this.viewBounds = new Rect();
    }

    @Override public void setTypeface(Typeface typeface) {
    }

    @Override
    public void setTextColor(int textColor) {
    }

    @Override
    public void setTextSize(int textSize) {
        // The argument becomes the line limit used by draw, not a font size; the font size comes
        // from setLineScale.
        maxLines = textSize;
    }

    @Override public void setShowTime(boolean showTime) {
    }

    @Override public void setScrollable(boolean scrollable) {
    }

    @Override public void setOffsetY(int offsetY) {
    }

    @Override public void setTouchable(boolean touchable) {
    }

    @Override public void setHighlightScale(float highlightScale) {
    }

    @Override
    public void setLineSpacing(int lineSpacing) {

    }

    @Override
    public void setLyricColor(int lyricColor) {
        paint.setColor(lyricColor);
    }

    @Override
    public void setHighlightColor(int highlightColor) {
    }

    @Override
    public void setLineScale(float lineScale) {
        // The value is used directly as the text size in pixels, for both the field and the paint.
        textSize = lineScale;
        paint.setTextSize(lineScale);
    }

    @Override
    public void setGravity(int lineGap) {
        // A negative argument restores the font spacing of the paint at its current size. Zero or
        // more becomes the gap in pixels.
        if (lineGap >= 0) {
            lineSpacing = lineGap;
        } else {
            lineSpacing = paint.getFontSpacing();
        }
    }

    @Override
    public void setMarginTop(int offset) {
    }

    @Override
    public void attach(LyricView view) {
        if (autoHide) {
            // Only takes effect if autoHide was set before attach. An ActionRunnable built with
            // code 16 then runs on the view after 8000 ms.
            view.postDelayed(new ActionRunnable(16, this, view), 8000L);
        }
    }

    @Override
    public void detach() {
    }

    @Override
    public boolean isTouching() {
        return false;
    }

    @Override
    public void setBounds(int viewWidth, int viewHeight, int left, int top, int right, int bottom) {
        // right and bottom are insets subtracted from the view size. For example, a width of 1080
        // with left 40 and right 40 gives horizontal bounds 40 to 1040.
        viewBounds.set(left, top, viewWidth - right, viewHeight - bottom);
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public LyricText getLyrics() {
        return null;
    }

    @Override
    public void clearLyrics() {
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until setBounds has produced a positive width.
        if (viewBounds != null && viewBounds.width() > 0) {
            int lines_size;
            float max_width = 0.0f;
            // The shrink step is a fifth of the size above 12 px. At 32 the attempts are 32, 28,
            // 24, 20 and 16. Below 12 the step is negative and the text grows instead.
            float fo = (textSize - 12) / 5.0f;
            Paint text_paint = paint;
            ArrayList<String> str_lines = lines;
            int i = 0;
            // Shrink the text in up to five steps until the wrapped lines fit in maxLines.
            while (true) {
                if (i < 5) {
                    text_paint.setTextSize(textSize - i * fo);
                    // The shared list is cleared and refilled on every attempt, so only the last
                    // wrap survives.
                    str_lines.clear();
                    ListIndexUtil.splitLines(text_paint, text, viewBounds.width(), str_lines, true);
                    if (maxLines <= 0 || str_lines.size() <= maxLines) {
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            lines_size = str_lines.size();
            int limit = maxLines;
            // After five attempts the text may still exceed the limit; lines past the limit are
            // then not drawn.
            if (limit > 0 && lines_size > limit) {
                lines_size = limit;
            }

            // Block height. For example, 3 lines at 32 px with spacing 10 gives 96 + 20 = 116.
            float line_height = (textSize * lines_size) + (lineSpacing * (lines_size - 1));
            // Centre y of the first line: the block is centred on the bounds, then moved down by
            // half a line.
            float centerY = viewBounds.centerY() - line_height / 2.0f + textSize / 2.0f;
            for (int index = 0, size = lines_size; index < size; ++index) {
                String line = str_lines.get(index);
                float textWidth = text_paint.measureText(line);
                if (max_width < textWidth) {
                    max_width = textWidth;
                }
                // Each later line sits one textSize plus lineSpacing lower. The widest measured
                // line sets the touch area width.
                float baseY = centerY + (textSize + lineSpacing) * index;
                canvas.drawText(line, gravity == 0 ? viewBounds.left : gravity == 2 ? viewBounds.right - textWidth - 0.5f : viewBounds.centerX() - textWidth / 2.0f, AppUtils.getTextBaselineY(text_paint, baseY), text_paint);
            }
            // The touch area is the widest line by the block height, grown by lineSpacing above
            // and below, then centred on the bounds. With no lines it stays empty, so contains
            // never matches.
            textBounds.set(0, 0, max_width, line_height);
            if (!textBounds.isEmpty()) {
                textBounds.inset(0, -lineSpacing);
                float searchSX = gravity == 0 ? viewBounds.left : gravity == 2 ? viewBounds.right - textBounds.width() : viewBounds.centerX() - textBounds.width() / 2.0f;
                textBounds.offsetTo(searchSX, viewBounds.centerY() - textBounds.height() / 2.0f);
            }
        }
    }

    @Override
    public boolean handleTouch(LyricView view, MotionEvent event) {
        // Touches are ignored when the text is empty or the view is disabled.
        if (TextUtils.isEmpty(this.text) || !view.isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = false;
                // A press registers only when a listener exists and the down point lies inside the
                // textBounds from the last draw.
                if (clickListener != null) {
                    pressed = textBounds.contains(event.getX(), event.getY());
                }
                if (pressed) {
                    view.postInvalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // Release fires the listener when the press began inside the bounds; the release
                // position is not checked again.
                if (pressed && clickListener != null) {
                    clickListener.onClick(view);
                }
                break;
            default:
                // Moves and other actions return false and leave pressed unchanged.
                return false;
        }

        // After a release or cancel, an active press is cleared, the view is redrawn and the event
        // is consumed. A down outside the bounds returns false.
        if (pressed) {
            pressed = false;
            view.postInvalidate();
            return true;
        }
        return false;
    }
}

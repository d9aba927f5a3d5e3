/*
 * Declares what a lyric renderer offers to a LyricView: style setters for size, colors, highlight,
 * typeface, gravity and spacing, and geometry through setBounds. It also covers binding to a view
 * through attach and detach, and the per-frame work of drawing, touch handling and seeking by
 * time.
 */
package app.lyric.render;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

import app.lyric.model.LyricText;

import com.prisario.music.model.lrc.view.LyricView;

public interface LyricRenderer {

    /**
     * 设置文本大小
     */
    void setTextSize(int textSize);

    /**
     * 设置文本颜色
     */
    void setTextColor(int textColor);

    /**
     * 设置歌词颜色
     */
    void setLyricColor(int lyricColor);

    /**
     * 设置高亮颜色
     */
    void setHighlightColor(int highlightColor);

    /**
     * 设置高亮缩放
     */
    void setHighlightScale(float highlightScale);

    /**
     * 设置大小和位置
     */
    void setBounds(int width, int height, int verticalGap, int lyricGap, int topOffset, int disabledBottom);

    /**
     * Sets the typeface used to draw the lyrics.
     */
    void setTypeface(Typeface typeface);

    void setSpeed(float speed);

    void setOffsetY(int offset);

    void setGravity(int gravity);

    void setLineSpacing(int spacing);// 行间距

    void setLineScale(float lineScale);

    void setShowTime(boolean showTime);

    void setTouchable(boolean touchable);

    void setScrollable(boolean scrollable);

    void setMarginTop(int marginTop);

    /**
     * Gives access to the lyric data the renderer currently holds, which clearLyrics empties.
     */
    LyricText getLyrics();

    void clearLyrics();

    void attach(LyricView view);

    void detach();

    void draw(Canvas canvas);

    /**
     * The view is passed with each event, and the boolean reports whether the event was consumed.
     */
    boolean handleTouch(LyricView view, MotionEvent event);

    /**
     * Time is a long, in the same unit as the lyric lines' times.
     */
    void seekTo(long time);

    boolean isTouching();

}

/*
 * Holds the paint and layout inputs for the lyric time label and works out the width it needs.
 * That width is the measured text of a zero duration plus paddingWidth, plus the background's
 * bounds width and drawablePadding unless layoutMode is 1. The result is cached in cachedWidth, so
 * later changes to the paint, padding or background take effect only after cachedWidth is set back
 * to -1.
 */
package app.lyric.render;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;

import app.lyric.model.LyricLine;
import app.util.ActivityTracker;
import app.util.TimeUtil;

public final class LyricLayout {
    /**
     * 用于测量歌词时间文本的画笔
     */
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 歌词布局模式
     */
    public int layoutMode;
    /**
     * 歌词时间文本额外的宽度
     */
    public int paddingWidth;
    /**
     * 背景与歌词时间之间的间距
     */
    public float drawablePadding;
    /**
     * 歌词背景
     */
    public Drawable background;
    public GradientDrawable fadeDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{16777215, 234881023});
    /**
     * 歌词数据
     */
    public LyricLine lyricLine;
    public int textHeight;
    /**
     * 缓存的宽度，-1 表示尚未计算
     */
    public int cachedWidth = -1;
    /**
     * 文本矩形区域
     */
    public final Rect bounds = new Rect();

    /**
     * 返回歌词所需的最大宽度
     */
    public final int getContentWidth() {
        if (cachedWidth == -1) {
            // With no application yet, 0 is returned and nothing is cached, so a later call tries
            // again.
            if (ActivityTracker.getInstance().getApplication() == null) {
                return 0;
            } else {
                String text = TimeUtil.formatDuration(0L);
                // For example, text measuring 40 with paddingWidth 8 gives 48. A background 24
                // wide with drawablePadding 6 then makes it 78.
                int timeWidth = cachedWidth = (int) (textPaint.measureText(text) + paddingWidth);

                // 布局模式不为1时，再加上背景宽度和间距
                if (layoutMode != 1) {
                    Drawable drawable = background;
                    if (drawable != null) {
                        cachedWidth = timeWidth + (int) (drawable.getBounds().width() + drawablePadding);
                    }
                }
            }
        }

        return cachedWidth;
    }
}

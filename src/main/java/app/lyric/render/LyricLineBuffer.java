/*
 * Bundles fixed layout inputs (paint, maximum width, line height, line spacing, top padding) with
 * mutable fields (height, lines, lineIndex) that stay open for the code using the buffer to fill
 * in.
 */
package app.lyric.render;

import android.text.TextPaint;

import java.util.ArrayList;

/**
 * 歌词行布局时使用的参数和缓存
 */
public final class LyricLineBuffer {
    /**
     * 画笔
     */
    public final TextPaint paint;
    /**
     * 单行文字高度
     */
    public final int lineHeight;
    /**
     * 行间距
     */
    public final int lineSpacing;
    /**
     * 上内边距
     */
    public final int paddingTop;
    /**
     * 歌词行最大宽度
     */
    public final int width;
    /**
     * 歌词行高度 (all its lines and the gaps between them)
     */
    public int height;

    /**
     * A raw list with an initial capacity of 1.
     */
    public final ArrayList lines = new ArrayList(1);

    public int lineIndex;

    /**
     * height and lineIndex start at 0 and lines starts empty.
     */
    public LyricLineBuffer(TextPaint paint, int width, int lineHeight, int lineSpacing, int paddingTop) {
        this.paint = paint;
        this.width = width;
        this.lineHeight = lineHeight;
        this.lineSpacing = lineSpacing;
        this.paddingTop = paddingTop;
    }
}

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
     * 歌词行高度
     */
    public final int height;
    /**
     * 上内边距
     */
    public final int paddingTop;
    /**
     * 下内边距
     */
    public final int paddingBottom;
    /**
     * 歌词行最大宽度
     */
    public final int width;

    public final ArrayList lines = new ArrayList(1);

    public int lineIndex;

    /**
     * The argument order is paint, width, paddingBottom, height, paddingTop, which differs from
     * the field order. Passing the two paddings swapped still compiles.
     */
    public LyricLineBuffer(TextPaint paint, int width, int paddingBottom, int height, int paddingTop) {
        this.paint = paint;
        this.width = width;
        this.height = height;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }
}

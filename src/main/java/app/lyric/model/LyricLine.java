/*
 * Holds one timed lyric line and measures it only when needed. layout wraps the text to a width
 * with ListIndexUtil.breakLines into a new LyricLineBuffer, then copies the wrapped height back
 * into height. paintKey turns the paint and size settings into a string. layout stores that string
 * in textKey, so the line is measured again only when the settings change.
 */
package app.lyric.model;

import android.text.TextPaint;
import android.text.TextUtils;

import app.util.AppUtils;

import app.text.ListIndexUtil;

import app.lyric.render.LyricLineBuffer;

import app.util4.Utils;

import java.util.ArrayList;

public final class LyricLine {
    public int height;
    public int index;
    public boolean isEmpty;
    public String text;
    public long time;
    public String textKey;
    public boolean hasTranslation;
    public int lineHeight;
    public int offset;
    public int totalHeight;
    public LyricLineBuffer layout;

    public LyricLine(long time) {
        this(time, "");
    }

    /**
     * The key joins text size, width, line spacing, padding and color in that order. For example,
     * size 40.0, width 600, spacing 8, padding 4 and color -1 give "40.0::600:8:4:-1".
     */
    public static String paintKey(TextPaint textPaint, int width, int lineSpacing, int padding) {
        return textPaint.getTextSize() + "::" + width + ":" + lineSpacing + ":" + padding + ":" + textPaint.getColor();
    }

    public final void layout(TextPaint textPaint, boolean hasTranslation, int width, int lineSpacing, int padding, String key) {
        // Returns early when a buffer already exists and the key matches the one stored by the
        // last call. The key must be non-null because equals is called on it.
        if (this.layout != null && key.equals(this.textKey)) {
            return;
        }
        int textHeight = AppUtils.getTextHeight(textPaint);
        this.lineHeight = textHeight;
        LyricLineBuffer lyricLineBuffer = new LyricLineBuffer(textPaint, width, textHeight, lineSpacing, padding);
        this.layout = lyricLineBuffer;
        String text = this.text;
        ArrayList lines = lyricLineBuffer.lines;
        lines.clear();
        float maxWidth = lyricLineBuffer.width;
        ListIndexUtil.breakLines(lyricLineBuffer.paint, text, maxWidth, lines, true);
        int size = lines.size();
        int linesHeight = lyricLineBuffer.lineHeight * size;
        // Height covers every wrapped line plus one spacing between each pair of neighbours. For
        // example, three lines of height 50 with spacing 8 give 3*50 + 2*8 = 166.
        lyricLineBuffer.height = (size - 1) * lyricLineBuffer.lineSpacing + linesHeight;
        this.height = this.layout.height;
        this.layout.lines.size();
        this.textKey = key;
        this.hasTranslation = hasTranslation;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LyricLine{beginTime=");
        sb.append(this.time);
        sb.append(", lyricText='");
        return Utils.buildTwo(sb, this.text, "'}");
    }

    public LyricLine(long time, String text) {
        this.text = text;
        this.time = time;
        // isEmpty is true for null or "" text. LyricText.findLine never keeps such a line as its
        // match.
        this.isEmpty = TextUtils.isEmpty(text);
    }

    public LyricLine() {
    }
}

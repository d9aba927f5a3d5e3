package app.text;

import android.graphics.Paint;

import java.util.List;

/**
 * Wraps a lyric line into the lines that fit a width with a paint, each paragraph on its own lines.
 */
public final class ListIndexUtil {
    /**
     * byWord breaks at the last space that fits where there is one.
     */
    public static void breakLines(Paint paint, String text, float maxWidth, List lines, boolean byWord) {
        if (text == null) {
            return;
        }
        for (String paragraph : text.split("\n", -1)) {
            int length = paragraph.length();
            if (length == 0) {
                lines.add("");
                continue;
            }
            int start = 0;
            while (start < length) {
                int end = start + Math.max(1, paint.breakText(paragraph, start, length, true, maxWidth, null));
                if (byWord && end < length) {
                    int space = paragraph.lastIndexOf(' ', end - 1);
                    if (space > start) {
                        end = space + 1;
                    }
                }
                lines.add(paragraph.substring(start, end).trim());
                start = end;
            }
        }
    }

    public static void splitLines(Paint paint, String text, float maxWidth, List lines, boolean byWord) {
        breakLines(paint, text, maxWidth, lines, byWord);
    }
}

/*
 * Holds the lyric lines for one source together with a state code, and finds the line for a
 * playback time or for a vertical offset. setLines numbers each incoming line by its position, and
 * getLine reads a line back by that number. findLine answers only in state 0, or in state 5 when
 * returnFirst is set. findLineByHeight answers in any state except 5.
 */
package app.lyric.model;

import app.compat.StringUtils;

import app.util.AppUtils;

import app.source.MusicFilter;

import java.util.ArrayList;
import java.util.Iterator;

public final class LyricText {
    public final MusicFilter lyricSource;
    /**
     * -1 means no line is shown. LyricOverlay.updateLine stores the index of the line it last
     * displayed here.
     */
    public int selectedIndex = -1;

    public int state;
    public final ArrayList lines;

    public LyricText(MusicFilter musicFilter) {
        this.lyricSource = musicFilter;
        this.state = 3;
        this.lines = new ArrayList();
    }

    /**
     * Walks the lines in list order. It keeps the latest non-empty line that starts at or before
     * time, and stops at the first line that starts after it. With lines at 0, 1000 and 2000 and
     * time 1500, the 1000 line is kept and is returned when the 2000 line is reached. With time
     * -5, no line is kept yet, so the 0 line is returned.
     */
    public final LyricLine findLine(long time, boolean returnFirst) {
        ArrayList arrayList = this.lines;
        if (returnFirst && this.state == 5) {
            if (!arrayList.isEmpty()) {
                return (LyricLine) arrayList.get(0);
            }
            return null;
        } else if (arrayList.isEmpty() || this.state != 0) {
            return null;
        } else {
            LyricLine lyricLine = null;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                LyricLine lyricLine2 = (LyricLine) it.next();
                long lineTime = lyricLine2.time;
                if (lineTime >= 0) {
                    if (lineTime <= time) {
                        if (!lyricLine2.isEmpty) {
                            lyricLine = lyricLine2;
                        }
                    } else if (lyricLine == null) {
                        return lyricLine2;
                    } else {
                        return lyricLine;
                    }
                } else {
                    // a line without a time drops the line found so far
                    lyricLine = null;
                }
            }
            // Reached when no line starts after time. The match found so far is returned; without
            // one, the result is taken from the whole list.
            if (lyricLine != null) {
                return lyricLine;
            }
            return (LyricLine) StringUtils.getFromEnd(1, arrayList);
        }
    }

    public final LyricLine findLineByHeight(float position) {
        if (this.state != 5) {
            Iterator it = this.lines.iterator();
            while (it.hasNext()) {
                LyricLine lyricLine = (LyricLine) it.next();
                // Returns the first line whose totalHeight reaches position, so totalHeight acts
                // as a running bottom edge in list order. If no line reaches position, the result
                // is null.
                if (position <= lyricLine.totalHeight) {
                    return lyricLine;
                }
            }
        }
        return null;
    }

    public final LyricLine getLine(int index) {
        return (LyricLine) this.lines.get(index);
    }

    public final void setLines(int state, ArrayList arrayList) {
        this.state = state;
        // Lines are appended to any existing ones, not swapped in. Each call numbers its own list
        // starting from 0.
        if (AppUtils.sizeOf(arrayList) > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                ((LyricLine) arrayList.get(i)).index = i;
            }
            this.lines.addAll(arrayList);
        }
    }

    @Override
    public final String toString() {
        return "LyricText{mLyricLines=" + this.lines + '}';
    }
}

/*
 * One Comparator covers several element types. sortKind, fixed at construction, picks what both
 * arguments are cast to, and a mismatched type throws ClassCastException. Kinds 0, 1, 2, 6 and 7
 * and the byte-array default sort ascending. Kinds 3, 4 and 5 subtract left from right, so they
 * sort descending.
 */
package util.sort;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.entity.Music;

import app.fingerprint.DuplicateGroup;
import app.lyric.model.LyricLine;

import java.io.File;
import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int sortKind;

    public ItemComparator(int sortKind) {
        this.sortKind = sortKind;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (sortKind) {
            case 0: {
                LyricLine line0 = (LyricLine) left;
                LyricLine line1 = (LyricLine) right;
                // Lines are ordered by ascending time, so an earlier line gives a negative result.
                return (int) (line0.time - line1.time);
            }
            case 1: {
                Double d1 = (Double) left;
                return d1.compareTo((Double) right);
            }
            case 2: {
                String a = (String) left;
                String b = (String) right;
                return a.compareTo(b);
            }
            case 3: {
                File f1 = (File) left;
                File f2 = (File) right;
                // Newest first: if f1 changed at 1000 and f2 at 2000, diff is 1000 and the result
                // is 1, so f1 sorts after f2.
                long diff = f2.lastModified() - f1.lastModified();
                // The long difference is reduced to its sign rather than cast, so large gaps can't
                // flip the result.
                return diff > 0 ? 1 : diff < 0 ? -1 : 0;
            }
            case 4: {
                DuplicateGroup g0 = (DuplicateGroup) left;
                DuplicateGroup g1 = (DuplicateGroup) right;
                // Groups are ordered by firstPosition, largest first.
                long diff = g1.firstPosition - g0.firstPosition;
                return diff > 0 ? 1 : diff < 0 ? -1 : 0;
            }
            case 5: {
                MediaItem m0 = (MediaItem) left;
                MediaItem m1 = (MediaItem) right;
                // Items are ordered by dateModified, newest first.
                long diff = m1.dateModified - m0.dateModified;
                return diff > 0 ? 1 : diff < 0 ? -1 : 0;
            }
            case 6: {
                Music m0 = (Music) left;
                Music m1 = (Music) right;
                // Songs are ordered by file size, smallest first.
                long diff = m0.fileSize - m1.fileSize;
                return diff > 0 ? 1 : diff < 0 ? -1 : 0;
            }
            case 7: {
                VideoSubtitleFile f0 = (VideoSubtitleFile) left;
                VideoSubtitleFile f1 = (VideoSubtitleFile) right;
                // File names are compared without regard to case, so "B.srt" and "b.srt" compare
                // equal.
                return f0.fileName.compareToIgnoreCase(f1.fileName);
            }
            default: {
                // Byte arrays are ordered by length first, with the shorter array first. Arrays of
                // equal length are compared byte by byte as signed values. For example, {1,2}
                // against {1,5} gives -3, and {1} against {1,2} gives -1.
                byte[] b0 = (byte[]) left;
                byte[] b1 = (byte[]) right;
                if (b0.length == b1.length) {
                    for (int i = 0; i < b0.length; i++) {
                        byte x = b0[i];
                        byte y = b1[i];
                        if (x != y) return x - y;
                    }
                    return 0;
                }
                return b0.length - b1.length;
            }
        }
    }
}

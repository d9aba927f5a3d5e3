package androidx.coordinatorlayout.widget;

import java.util.Comparator;

import app.browse.FileNode;
import app.media.browse.FileEntry;

import com.prisario.music.entity.Music;

/**
 * The project's list orders, merged by the build and chosen by {@code kind}: 3 (the music folder
 * tree) and 7 (a folder browser) put folders before files, each by name ignoring case; 5 and 6 put
 * the play queue in its normal and shuffled order, by the ranks its tracks carry.
 */
public final class ListOrder implements Comparator {
    public final int kind;

    public ListOrder(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 3: {
                FileNode first = (FileNode) a;
                FileNode second = (FileNode) b;
                if (first.isFolder() != second.isFolder()) {
                    return first.isFolder() ? -1 : 1;
                }
                return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(first.name), String.valueOf(second.name));
            }
            case 5:
                return Integer.compare(((Music) a).playCount, ((Music) b).playCount);
            case 6:
                return Integer.compare(((Music) a).skipCount, ((Music) b).skipCount);
            case 7: {
                FileEntry first = (FileEntry) a;
                FileEntry second = (FileEntry) b;
                if (first.isFolder != second.isFolder) {
                    return first.isFolder ? -1 : 1;
                }
                return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(first.name), String.valueOf(second.name));
            }
            default:
                throw new IllegalStateException("No order " + this.kind);
        }
    }
}

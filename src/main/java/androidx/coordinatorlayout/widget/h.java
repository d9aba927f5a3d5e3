package androidx.coordinatorlayout.widget;

import java.util.Comparator;

import app.media.browse.FileEntry;

/**
 * The project's list orders, merged by the build and chosen by {@code kind}: 7 puts a folder
 * browser's folders before its files, each by name ignoring case. The others (3 the music folder
 * tree, 5 and 6 the play queue's normal and shuffled order) join here with their lists' files.
 */
public final class h implements Comparator {
    public final int kind;

    public h(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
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

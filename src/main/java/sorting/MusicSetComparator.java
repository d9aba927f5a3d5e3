/*
 * Orders MusicSet entries newest date first (kind 0) or by name (any other kind). A pair involving
 * the set with id 1, or a tie, goes to the base SortComparator's ordering, which is constructed
 * with 2. The inherited reverse flag flips only the primary comparison.
 */
package sorting;

import com.prisario.music.entity.MusicSet;

import app.sort.SortComparator;

public class MusicSetComparator extends SortComparator {

    public final int sortKind2;

    public MusicSetComparator(int kind) {
        super(2);
        this.sortKind2 = kind;
    }

    @Override
    public int compareMusicSet(MusicSet first, MusicSet second) {
        switch (sortKind2) {
            case 0:
                if (first.id == 1 || second.id == 1) {
                    return super.compareMusicSet(first, second);
                }
                // Second is compared before first, so later dates sort earlier. For example,
                // first.date 200 and second.date 100 give -1, which puts the 200 set first.
                int compareLong = Long.compare(second.date, first.date);
                if (compareLong == 0) {
                    return super.compareMusicSet(first, second);
                }
                return reverse ? -compareLong : compareLong;
            default:
                if (first.id == 1 || second.id == 1) {
                    return super.compareMusicSet(first, second);
                }
                // String.compareTo compares char values, so the order is case-sensitive: "Zed"
                // sorts before "abc".
                int compareTo = first.name.compareTo(second.name);
                if (compareTo == 0) {
                    return super.compareMusicSet(first, second);
                }
                return reverse ? -compareTo : compareTo;
        }
    }

    @Override
    public int compare(Object o, Object o2) {
        switch (sortKind2) {
            case 0:
                return compareMusicSet((MusicSet) o, (MusicSet) o2);
            default:
                return compareMusicSet((MusicSet) o, (MusicSet) o2);
        }
    }
}

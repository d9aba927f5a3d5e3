/*
 * Orders sets by larger song count first. A pair involving id 1, or equal counts, falls back to
 * the parent's date or name ordering for the same kind.
 */
package sorting;

import com.prisario.music.entity.MusicSet;

public final class MusicSetCountComparator extends MusicSetComparator {

    public MusicSetCountComparator(int sortKind) {
        super(sortKind);
    }

    @Override
    public final int compareMusicSet(MusicSet first, MusicSet second) {
        if (first.id == 1 || second.id == 1) {
            return super.compareMusicSet(first, second);
        }
        // Counts 3 (first) and 10 (second) give 7, a positive result that places the 10-song set
        // first. The reverse flag flips the sign.
        int diff = second.musicCount - first.musicCount;
        return diff == 0 ? super.compareMusicSet(first, second) : reverse ? -diff : diff;
    }

    @Override
    public final int compare(Object o, Object o2) {
        return compareMusicSet((MusicSet) o, (MusicSet) o2);
    }
}

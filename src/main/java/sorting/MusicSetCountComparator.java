package sorting;

import com.prisario.music.entity.MusicSet;

public final class MusicSetCountComparator extends MusicSetComparator {

    public MusicSetCountComparator(int sortKind) {
        super(sortKind);
    }

    @Override
    public final int compareMusicSet(MusicSet musicSet, MusicSet musicSet2) {
        if (musicSet.id == 1 || musicSet2.id == 1) {
            return super.compareMusicSet(musicSet, musicSet2);
        }
        // More songs sort first. Reverse flips only this key, and equal counts defer to the base.
        int diff = musicSet2.musicCount - musicSet.musicCount;
        return diff == 0 ? super.compareMusicSet(musicSet, musicSet2) : reverse ? -diff : diff;
    }

    @Override
    public final int compare(Object o, Object o2) {
        return compareMusicSet((MusicSet) o, (MusicSet) o2);
    }
}

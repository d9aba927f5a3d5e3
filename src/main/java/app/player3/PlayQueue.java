/*
 * A play queue that is itself an ArrayList of Music, kept in normal or shuffled order according to
 * shuffleEnabled. Each Music carries two sequence stamps from normalOrderCounter and
 * shuffleOrderCounter: playCount for its position in normal order and skipCount for its position
 * in shuffle order. The overridden add, addAll and set keep these stamps in step on insert or
 * replace. setShuffle, shuffleQueue and updateQueue rebuild the contents with super.clear and
 * super.addAll so existing stamps are not renumbered, then choose the current item through
 * setCurrentIndex.
 */
package app.player3;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.util.AppUtils;
import app.util.Logger;

public final class PlayQueue extends ArrayList {
    public final androidx.coordinatorlayout.widget.ListOrder normalComparator = new androidx.coordinatorlayout.widget.ListOrder(5);
    public final androidx.coordinatorlayout.widget.ListOrder shuffleComparator = new androidx.coordinatorlayout.widget.ListOrder(6);
    public int currentIndex;
    public Music currentMusic;
    public int normalOrderCounter;
    public int shuffleOrderCounter;
    public boolean shuffleEnabled;
    public final Random random = new Random();

    /**
     * Shuffles only the tail from startIdx: each half is shuffled on its own, then the tail is
     * rotated by half. Example: tail [A,B,C,D,E] with half 2 might become [B,A,E,C,D], and the
     * rotation gives [C,D,B,A,E]. Out-of-range starts and tails under two items are left
     * untouched.
     */
    public static void partialShuffle(int startIdx, List list) {
        int size = list.size();
        if (startIdx < 0 || startIdx >= size) {
            return;
        }

        List sublist = list.subList(startIdx, size);
        int count = sublist.size();
        if (count < 2) {
            return;
        }

        int half = count / 2;
        List firstHalf = sublist.subList(0, half);
        if (firstHalf.size() > 1) {
            Collections.shuffle(firstHalf);
        }

        List secondHalf = sublist.subList(half, count);
        if (secondHalf.size() > 1) {
            Collections.shuffle(secondHalf);
        }

        Collections.rotate(sublist, half);
    }

    /**
     * The new item takes the next stamp in the inactive order, while the active order is
     * renumbered 1..n from list positions. Example, not shuffled: inserting X at 1 in [A,B] gives
     * X the next skipCount and playCount 1, 2, 3 for A, X, B.
     */
    public final void insertMusic(int index, Music music) {
        super.add(index, music);
        if (this.shuffleEnabled) {
            music.playCount = ++this.normalOrderCounter;
            this.shuffleOrderCounter = 0;
            for (Object each : this) {
                ((Music) each).skipCount = ++this.shuffleOrderCounter;
            }
        } else {
            music.skipCount = ++this.shuffleOrderCounter;
            this.normalOrderCounter = 0;
            for (Object each : this) {
                ((Music) each).playCount = ++this.normalOrderCounter;
            }
        }
    }

    @Override
    public final void add(int index, Object element) {
        this.insertMusic(index, (Music) element);
    }

    /**
     * Appended items take the next stamp in both sequences.
     */
    @Override
    public final boolean addAll(Collection collection) {
        for (Music music : (Collection<Music>) collection) {
            music.playCount = ++this.normalOrderCounter;
            music.skipCount = ++this.shuffleOrderCounter;
        }
        return super.addAll(collection);
    }

    public final boolean appendMusic(Music music) {
        music.playCount = ++this.normalOrderCounter;
        music.skipCount = ++this.shuffleOrderCounter;
        return super.add(music);
    }

    /**
     * Out-of-range indexes fall back to 0; an empty queue gives index 0 and no current Music.
     */
    public final void setCurrentIndex(int index) {
        int size = this.size();
        if (size == 0) {
            this.currentIndex = 0;
            this.currentMusic = null;
            return;
        }

        if (index < 0 || index >= size) {
            index = 0;
        }

        this.currentIndex = index;
        this.currentMusic = (Music) this.get(index);
    }

    /**
     * Resetting both counters means the clear then addAll in updateQueue's non-shuffled branch
     * restamps the new list from 1.
     */
    @Override
    public final void clear() {
        super.clear();
        this.normalOrderCounter = 0;
        this.shuffleOrderCounter = 0;
    }

    public final void setShuffle(boolean enable) {
        if (this.shuffleEnabled == enable) {
            return;
        }

        this.shuffleEnabled = enable;
        int size = this.size();
        if (size == 0) {
            return;
        }

        if (enable) {
            ArrayList tmpList = new ArrayList(this);
            int pos = this.currentIndex;
            // The current track moves to the front and only the rest is shuffled, so playback
            // continues on it at index 0.
            if (pos >= 0 && pos < size) {
                Collections.swap(tmpList, 0, pos);
                partialShuffle(1, tmpList);
            } else {
                partialShuffle(0, tmpList);
            }

            super.clear();
            super.addAll(tmpList);
            this.setCurrentIndex(0);
            return;
        }

        // Turning shuffle off sorts with normalComparator and finds the remembered track again by
        // identity; if it is not found, currentIndex keeps its old value.
        Music music = this.currentMusic;
        if (music == null) {
            music = (Music) this.get(0);
        }

        Collections.sort(this, this.normalComparator);
        if (music != null) {
            for (int i = 0; i < size; i++) {
                if (music == this.get(i)) {
                    this.currentIndex = i;
                    this.currentMusic = music;
                    return;
                }
            }
        }
    }

    /**
     * Returns whether list differs from the queue in normal order, compared element by element
     * with MusicUtil.isSame; passing the same list reference counts as unchanged. With
     * keepShuffle, the queue is rebuilt from list in its given order; otherwise list is sorted in
     * place by the active comparator and then copied in.
     */
    public final boolean updateQueue(int index, List list, boolean keepShuffle) {
        boolean isSame = true;
        List currentQueue;
        if (this.shuffleEnabled) {
            currentQueue = new ArrayList(this);
            Collections.sort(currentQueue, this.normalComparator);
        } else {
            currentQueue = this;
        }
        if (currentQueue != list) {
            if (list == null || currentQueue.size() != list.size()) {
                isSame = false;
            } else {
                for (int i = 0; i < currentQueue.size(); i++) {
                    if (!MusicUtil.isSame((Music) currentQueue.get(i), (Music) list.get(i))) {
                        isSame = false;
                        break;
                    }
                }
            }
        }
        boolean updated = !isSame;

        if (keepShuffle) {
            if (this.shuffleEnabled) {
                // Copy first when list is this queue, because clearing the queue would also empty
                // the source.
                if (list == this) {
                    list = new ArrayList(this);
                }

                // The given order becomes the new normal order with stamps 1..n. Then the target
                // moves to the front, the rest is shuffled, and skipCount records the shuffled
                // positions.
                this.normalOrderCounter = 0;
                for (Music m : (List<Music>) list) {
                    m.playCount = ++this.normalOrderCounter;
                }
                if (index >= 0 && index < list.size()) {
                    Collections.swap((List<?>) list, 0, index);
                    partialShuffle(1, list);
                } else {
                    partialShuffle(0, list);
                }
                this.shuffleOrderCounter = 0;
                for (Music m : (List<Music>) list) {
                    m.skipCount = ++this.shuffleOrderCounter;
                }
                super.clear();
                super.addAll(list);
                this.setCurrentIndex(0);
            } else {
                if (list == this) {
                    list = new ArrayList(this);
                }
                this.clear();
                this.addAll(list);
                this.setCurrentIndex(index);
            }
            return updated;
        }

        // The target is kept by reference before sorting so its new index can be found afterwards;
        // a bad index selects 0. The caller's list itself is reordered.
        Music targetMusic = !AppUtils.isOutOfBounds(index, list) ? (Music) list.get(index) : null;
        if (this.shuffleEnabled) {
            boolean logEnabled = Logger.inCompany;
            Collections.sort(list, this.shuffleComparator);
        } else {
            boolean logEnabled = Logger.inCompany;
            Collections.sort(list, this.normalComparator);
        }

        if (list == this) {
            list = new ArrayList(this);
        }
        super.clear();
        super.addAll(list);
        int newIdx = 0;
        if (targetMusic != null) {
            for (int i = 0; i < this.size(); i++) {
                if (targetMusic == this.get(i)) {
                    newIdx = i;
                    break;
                }
            }
        }
        this.setCurrentIndex(newIdx);

        return updated;
    }

    /**
     * Turns shuffle on and uses list order as the new normal order. When the current Music is in a
     * list of two or more, it moves to the front and the rest is shuffled. The front is then
     * swapped with a random position from 1 to size-1, so index 0, and with it currentMusic,
     * becomes a different track; for size 5, nextInt(4)+1 gives a position from 1 to 4.
     */
    public final void shuffleQueue(ArrayList list) {
        if (list == this) {
            list = new ArrayList(this);
        }
        this.shuffleEnabled = true;

        this.normalOrderCounter = 0;
        for (Music m : (List<Music>) list) {
            m.playCount = ++this.normalOrderCounter;
        }
        int pos = list.size();
        int currentPos = this.currentMusic != null ? list.indexOf(this.currentMusic) : -1;

        if (currentPos >= 0 && pos > 1) {
            Collections.swap(list, 0, currentPos);
            partialShuffle(1, list);
            int swapPos = 1 + this.random.nextInt(pos - 1);
            Collections.swap(list, 0, swapPos);
        } else {
            partialShuffle(0, list);
        }
        this.shuffleOrderCounter = 0;
        for (Music m : (List<Music>) list) {
            m.skipCount = ++this.shuffleOrderCounter;
        }

        super.clear();
        super.addAll(list);
        this.setCurrentIndex(0);
    }

    /**
     * The replacement inherits the active-order stamp of the item it replaces, so it keeps that
     * place in the order.
     */
    @Override
    public final Object set(int index, Object element) {
        Music newMusic = (Music) element;
        Music oldMusic = (Music) super.set(index, newMusic);
        if (this.shuffleEnabled) {
            newMusic.skipCount = oldMusic.skipCount;
        } else {
            newMusic.playCount = oldMusic.playCount;
        }
        return oldMusic;
    }

    @Override
    public final boolean add(Object element) {
        return this.appendMusic((Music) element);
    }

    /**
     * Same stamping as insertMusic, applied only when the list actually changed.
     */
    @Override
    public final boolean addAll(int index, Collection collection) {
        boolean result = super.addAll(index, collection);
        if (result) {
            if (this.shuffleEnabled) {
                for (Music m : (Collection<Music>) collection) {
                    m.playCount = ++this.normalOrderCounter;
                }
                this.shuffleOrderCounter = 0;
                for (Object each : this) {
                    ((Music) each).skipCount = ++this.shuffleOrderCounter;
                }
            } else {
                for (Music m : (Collection<Music>) collection) {
                    m.skipCount = ++this.shuffleOrderCounter;
                }
                this.normalOrderCounter = 0;
                for (Object each : this) {
                    ((Music) each).playCount = ++this.normalOrderCounter;
                }
            }
        }
        return result;
    }
}

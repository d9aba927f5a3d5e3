/*
 * Keeps the index bar's current letter in step with a RecyclerView and scrolls the list when a
 * letter is chosen. letters is read as sorted by ascending position; an optional positionMapper
 * converts positions with getRawIndex before scrolling and getDataIndex when reading the first
 * visible item.
 */
package app.indexbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.view.index.RecyclerIndexBar;

import download.AdSlotManager;

import java.util.ArrayList;

public final class ListScrollSync extends IndexScrollSync implements IndexPositionListener {
    public final ArrayList letters;
    public final AdSlotManager positionMapper;
    public boolean ignoreNextScroll;

    public ListScrollSync(RecyclerView view, RecyclerIndexBar indexBar, AdSlotManager mapper, ArrayList letters) {
        super(view, indexBar);
        this.letters = letters;
        positionMapper = mapper;
    }

    @Override
    public void onPositionChosen(Object obj) {
        LetterPosition letterPos = (LetterPosition) obj;
        int targetPos = letterPos.position;
        if (positionMapper != null) {
            targetPos = positionMapper.getRawIndex(targetPos);
        }
        // Set before the programmatic scroll so the onScrolled call it causes does not replace the
        // chosen letter; only one callback is skipped.
        ignoreNextScroll = true;
        layoutManager.scrollToPositionWithOffset(targetPos, 0);
    }

    @Override
    public void refresh() {
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Updates the letter at once; if ignoreNextScroll is still set, this call consumes it
        // instead.
        onScrolled(recyclerView, 0, 0);
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        if (ignoreNextScroll) {
            ignoreNextScroll = false;
            return;
        }
        RecyclerIndexBar ib = indexBar;
        if (!ib.allowShown) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int realFirst = firstVisible;
        ArrayList currentLetters = letters;
        LetterPosition resultLetter;
        if (currentLetters.size() == 0) {
            resultLetter = null;
        } else {
            if (positionMapper != null) {
                realFirst = positionMapper.getDataIndex(firstVisible);
            }
            int idx = 0;
            // Counts entries at or before the first visible item: positions [0, 5, 12] with first
            // item 7 count 2, so entry 1 is chosen. If even the first entry lies beyond, entry 0
            // is used.
            for (LetterPosition lp : (ArrayList<LetterPosition>) currentLetters) {
                if (lp.position > realFirst) {
                    break;
                }
                idx++;
            }
            int target = idx > 0 ? idx - 1 : idx;
            resultLetter = (LetterPosition) currentLetters.get(target);
        }
        ib.setCurrentLetter(resultLetter);
    }
}

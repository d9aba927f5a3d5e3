/*
 * Keeps a drive mode LoopViewPager in step with the player queue. The constructor wires a mode-0
 * MusicPagerAdapter and registers itself for page changes. reloadMusic copies the queue into
 * musicList and refreshes the adapter, then scrollToCurrent moves the pager to the page of the
 * playing track. A user swipe makes onPageSelected ask PlayerManager to play the matching queue
 * entry. musicList is shared with the adapter, which reads it for the page count and for binding.
 */
package app.task;

import android.view.LayoutInflater;

import app.diff.DiffCounter;
import app.event.progress.BaseThemeStyle;
import app.player3.MusicUtil;
import app.player3.PlayerManager;

import com.prisario.music.entity.Music;
import com.prisario.music.view.viewpager.LoopViewPager;

import java.util.ArrayList;

import pager.PageChangeListener;
import pager.PagerNotifier;

/** Paginator controller for drive mode. */
public final class MusicPagerController implements PageChangeListener {
    public final LoopViewPager viewPager;
    public final MusicPagerAdapter adapter;
    /**
     * It may hold one default placeholder or doubled entries, so page indexes need not match queue
     * indexes.
     */
    public final ArrayList musicList = new ArrayList<>();
    public Music currentMusic;
    public BaseThemeStyle currentTheme;
    public boolean loopEnabled;

    public MusicPagerController(LoopViewPager loopViewPager) {
        this.viewPager = loopViewPager;
        MusicPagerAdapter musicPagerAdapter = new MusicPagerAdapter(this, LayoutInflater.from(loopViewPager.getContext()), 0);
        this.adapter = musicPagerAdapter;
        loopViewPager.setAdapter(musicPagerAdapter);
        loopViewPager.addOnPageChangeListener(this);
        this.loopEnabled = ((DiffCounter) PlayerManager.getInstance().playQueue.target).isStart();
    }

    @Override
    public final void onPageSelected(int i, boolean fromUser) {
        // Only user swipes start playback. The page is mapped back to a queue index by looking up
        // its Music, because musicList may be doubled.
        if (fromUser) {
            PlayerManager.getInstance().playListAt(null, MusicUtil.indexOf(PlayerManager.getInstance().getQueue(true), (Music) this.musicList.get(i)), 2);
        }
    }

    public final void reloadMusic() {
        this.musicList.clear();
        this.musicList.addAll(PlayerManager.getInstance().getQueue(false));
        // An empty queue still gets one default page, so the pager never has zero pages.
        if (this.musicList.isEmpty()) {
            this.musicList.add(Music.createDefault());
        } else if (this.musicList.size() == 2) {
            // Two items are doubled so the looping pager has enough pages.
            int size = this.musicList.size();
            // size is captured before the loop, so only the original two entries are copied: [A,
            // B] becomes [A, B, A, B].
            for (int i2 = 0; i2 < size; i2++) {
                this.musicList.add(this.musicList.get(i2));
            }
        }
        // The adapter is notified before scrolling, so the pager has the new page count when it
        // moves to the current item.
        PagerNotifier pagerNotifier = this.adapter;
        if (pagerNotifier != null) {
            pagerNotifier.notifyChanged();
            scrollToCurrent();
        }
    }

    public final void scrollToCurrent() {
        int queuePosition = PlayerManager.getInstance().getQueuePosition();
        // When the page at the queue position shows other music, look up the current music instead.
        if (queuePosition >= 0 && queuePosition < this.musicList.size() && !((Music) this.musicList.get(queuePosition)).equals(this.currentMusic)) {
            // This scans for the first page whose Music matches currentMusic by isSameMusic; if
            // none matches, it falls back to page 0.
            Music music = this.currentMusic;
            queuePosition = 0;
            while (true) {
                if (queuePosition >= this.musicList.size()) {
                    queuePosition = 0;
                    break;
                } else if (MusicUtil.isSameMusic((Music) this.musicList.get(queuePosition), music)) {
                    break;
                } else {
                    queuePosition++;
                }
            }
        }
        LoopViewPager loopViewPager = this.viewPager;
        loopViewPager.suppressScroll = false;
        loopViewPager.setCurrentItem(queuePosition, 0, false, false, false);
    }
}

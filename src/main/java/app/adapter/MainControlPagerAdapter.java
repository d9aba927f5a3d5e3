/*
 * Feeds the looping main control pager with one page per song in musicList, creating
 * MainControlPageHolder pages and rebinding them when their song changes. The sliding-hint
 * preference is read once in the constructor. attached and musicList are set from outside, and
 * refreshItems must be called to redraw visible pages after they change. scrollToMusic moves the
 * pager to the page of a given song.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.entity.Music;
import com.prisario.music.view.MarqueeTextView;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;

import pager.ItemList;
import app.player3.MusicUtil;
import app.util.AppUtils;
import app.util2.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class MainControlPagerAdapter extends RecyclingPagerAdapter {
    public final LayoutInflater inflater;

    public ArrayList musicList;

    public boolean showSlidingTip;
    public boolean attached;

    public MainControlPagerAdapter(LayoutInflater layoutInflater) {
        this.inflater = layoutInflater;
        Preferences instance = Preferences.getInstance();
        boolean preferenceSlidingSwitch = instance.getBoolean("preference_sliding_switch", true);
        showSlidingTip = preferenceSlidingSwitch;
    }

    @Override
    public final int getCount() {
        return AppUtils.sizeOf(musicList);
    }

    @Override
    public final boolean isViewFromItem(ItemList itemList) {
        MainControlPageHolder mainControlPageHolder = (MainControlPageHolder) itemList;
        Music music = (Music) musicList.get(itemList.position);
        // True when the page has no song yet or holds a different song id than the list now has at
        // its position. A song with the same id but another order counts as unchanged.
        return mainControlPageHolder.music == null || music.id != mainControlPageHolder.music.id;
    }

    @Override
    public final void bindItem(ItemList itemList) {
        Music music = (Music) musicList.get(itemList.position);
        ((MainControlPageHolder) itemList).bind(music, isSlidingEnabled());
    }

    @Override
    public final ItemList createItem() {
        View inflate = inflater.inflate(R.layout.item_main_control_pager, null);
        MainControlPageHolder mainControlPageHolder = new MainControlPageHolder(inflate);
        MarqueeTextView titleView = mainControlPageHolder.titleView = inflate.findViewById(R.id.item_main_control_title);
        MarqueeTextView artistView = mainControlPageHolder.artistView = inflate.findViewById(R.id.item_main_control_artist);
        mainControlPageHolder.albumView = (ImageView) inflate.findViewById(R.id.item_main_control_album);
        inflate.setOnClickListener(mainControlPageHolder);
        titleView.setHorizontalScrollable(false);
        artistView.setHorizontalScrollable(false);
        return mainControlPageHolder;
    }

    public final boolean isSlidingEnabled() {
        // All three must hold: with one song, or before attached is set, bind shows the artist
        // instead of the swipe hint.
        return attached && showSlidingTip && AppUtils.sizeOf(musicList) > 1;
    }

    /**
     * Rebinds only pages currently in activeItems, for example after a sliding flag changes.
     */
    public final void refreshItems() {
        Iterator it = activeItems.iterator();
        while (it.hasNext()) {
            ItemList itemList = (ItemList) it.next();
            ((MainControlPageHolder) itemList).bind((Music) musicList.get(itemList.position), isSlidingEnabled());
        }
    }

    public final void scrollToMusic(LoopViewPager loopViewPager, Music music) {
        List list = this.musicList;
        if (list != null) {
            Boolean flag = MusicUtil.flag;
            int i = 0;
            int fallbackIndex = 0;
            // 优先匹配 id 与 order 都相同的条目，否则取最后一个 id 相同的条目
            while (true) {
                // Reaching the end without an exact id-and-order match falls back. For example,
                // ids [5, 7, 5] with orders [0, 1, 2] and a target of id 5, order 9 set
                // fallbackIndex to 0 then 2, so page 2 is chosen; with no id match at all, page 0
                // is chosen.
                if (i >= list.size()) {
                    i = fallbackIndex;
                    break;
                }
                Music candidate = (Music) list.get(i);
                if (candidate != null && candidate.id == music.id) {
                    if (candidate.order == music.order) {
                        break;
                    }
                    fallbackIndex = i;
                }
                i++;
            }
            // suppressScroll is cleared before the jump, and the jump is skipped entirely when the
            // pager already shows that page.
            if (loopViewPager.getCurrentItem() != i) {
                loopViewPager.suppressScroll = false;
                loopViewPager.setCurrentItem(i, 0, false, false, false);
            }
        }
    }
}

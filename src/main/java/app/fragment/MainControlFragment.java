/*
 * Drives the compact playback bar: a looping pager of song pages plus play/pause and queue
 * buttons. initViews builds the pager adapter, applies the swipe setting from preferences, wires
 * the listeners, then calls onRefresh and onPlayingChanged to show the current state. Later player
 * and setting changes arrive through onRefresh, onCurrentMusicChanged, onPlayingChanged and
 * onEvent, which queue update tasks or relabel the pages. A page the user swipes to is turned into
 * a play request on the current queue. The page-relabel loop appears in initViews, onPageSelected
 * and onEvent, so a change to how titles are shown must be made in all three.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.MainControlPageHolder;
import app.adapter.MainControlPagerAdapter;
import app.dialog4.BaseMusicFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import pager.ItemList;
import pager.PageChangeListener;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.util2.Preferences;
import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.entity.Music;
import com.prisario.music.view.viewpager.LoopViewPager;
import event.EnabledEvent;
import event.PlayEvent;
import java.util.Iterator;
import java.util.LinkedList;
import sound.effect.equalizer.musicplayer.R;

public class MainControlFragment extends BaseMusicFragment implements View.OnClickListener, PageChangeListener {

    /**
     * Assigned in initViews; onEvent checks it for null because an event can arrive before the
     * views exist.
     */
    public LoopViewPager pager;
    public ImageView playPauseButton;
    public MainControlPagerAdapter adapter;

    @Override
    public final void onRefresh() {
        // Every refresh queues two tasks: this one with argument 1, and one with argument 0
        // through onCurrentMusicChanged.
        runOrQueue(new MusicUpdateTask(this, 1));
        onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_main_control;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Swiping is on unless the user turned it off, and the same flag both enables the pager
        // and is stored on the adapter.
        boolean isEnableSliding = Preferences.getInstance().getBoolean("swipe_change_songs", true);
        playPauseButton = (ImageView) rootView.findViewById(R.id.main_control_play_pause);
        pager = (LoopViewPager) rootView.findViewById(R.id.main_control_pager);
        MainControlPagerAdapter pagerAdapter = new MainControlPagerAdapter(inflater);
        this.adapter = pagerAdapter;
        pagerAdapter.attached = isEnableSliding;
        // show either the sliding hint or the song title on every page
        Iterator iterator = pagerAdapter.activeItems.iterator();
        while (iterator.hasNext()) {
            MainControlPageHolder holder = (MainControlPageHolder) iterator.next();
            boolean showTip = pagerAdapter.isSlidingEnabled();
            TextView titleView = holder.titleView;
            if (showTip) {
                titleView.setText(R.string.sliding_to_swtich);
                continue;
            }
            Music music = holder.music;
            titleView.setText(music != null ? music.title : "unknown");
        }
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        pager.setEnabled(isEnableSliding);
        playPauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.main_control_queue).setOnClickListener(this);
        // Shows the current song and play state once at start; later changes arrive through the
        // callbacks below.
        onRefresh();
        onPlayingChanged(PlayerManager.getInstance().isPlaying());
    }

    /**
     * Applies a theme to the pager pages by walking each active page's view tree with no callback,
     * whereas onThemeChanged asks the adapter to refresh its items instead.
     */
    public final void sendEventToItems(BaseThemeStyle style) {
        super.onThemeChanged(style);
        for (ItemList itemList : (LinkedList<ItemList>) adapter.activeItems) {
            DataHelper.getInstance().traverseViewTree(itemList.view, style, null);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_control_play_pause) {
            PlayerManager.getInstance().togglePlayPause();
        } else if (id == R.id.main_control_queue) {
            // Opens the play queue screen, using the fragment's host activity as the context.
            Context context = this.activity;
            context.startActivity(new Intent(context, ActivityPlayQueue.class));
        }
    }

    @Override
    public final void onPageSelected(int position, boolean fromUser) {
        // Only user swipes act here; page changes reported with fromUser false do nothing, so
        // moving the pager from code does not start playback.
        if (fromUser) {
            // The first user swipe while the sliding hint is shown stores false under the
            // sliding-switch key, clears the flag and relabels every page, so the hint is not
            // shown again.
            if (this.adapter.showSlidingTip) {
                Preferences.getInstance().putBoolean("preference_sliding_switch", false);
                MainControlPagerAdapter pagerAdapter = this.adapter;
                pagerAdapter.showSlidingTip = false;
                Iterator iterator = pagerAdapter.activeItems.iterator();
                while (iterator.hasNext()) {
                    MainControlPageHolder holder = (MainControlPageHolder) iterator.next();
                    boolean showTip = pagerAdapter.isSlidingEnabled();
                    TextView titleView = holder.titleView;
                    if (showTip) {
                        titleView.setText(R.string.sliding_to_swtich);
                        continue;
                    }
                    Music music = holder.music;
                    titleView.setText(music != null ? music.title : "unknown");
                }
            }
            // The page's song is looked up in the current queue, because the pager's list and the
            // queue may differ in order; the resulting queue index is where playback starts.
            int index = MusicUtil.indexOfMusic(PlayerManager.getInstance().getQueue(true), (Music) this.adapter.musicList.get(position));
            PlayerManager.getInstance().playListAt(null, index, 2);
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle style) {
        super.onThemeChanged(style);
        adapter.refreshItems();
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public final void onEvent(Object object) {
        // A PlayEvent runs the same full refresh as at start; an EnabledEvent switches swiping on
        // or off at runtime.
        if (object instanceof PlayEvent) {
            onRefresh();
        } else {
            if (object instanceof EnabledEvent) {
                View pagerView = this.pager;
                if (pagerView != null) {
                    // Mirrors initViews: the pager's enabled state and the adapter flag follow the
                    // event, then the page titles are redrawn.
                    boolean isEnableSliding = ((EnabledEvent) object).enabled;
                    pagerView.setEnabled(isEnableSliding);
                    MainControlPagerAdapter pagerAdapter = this.adapter;
                    pagerAdapter.attached = isEnableSliding;
                    Iterator iterator = pagerAdapter.activeItems.iterator();
                    while (iterator.hasNext()) {
                        MainControlPageHolder holder = (MainControlPageHolder) iterator.next();
                        boolean showTip = pagerAdapter.isSlidingEnabled();
                        TextView titleView = holder.titleView;
                        if (showTip) {
                            titleView.setText(R.string.sliding_to_swtich);
                            continue;
                        }
                        Music music = holder.music;
                        titleView.setText(music != null ? music.title : "unknown");
                    }
                }
            }
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        // The music argument is not passed on; only the fragment and 0 go into the task.
        runOrQueue(new MusicUpdateTask(this, 0));
    }
}

/*
 * Drives a mini player bar: a looping pager of queue entries, a play/pause button, a circular
 * progress view and a locate button. The pager's music list and current page are updated through
 * UpdateMusicTask objects handed to runOrQueue, list first and current song second. Both are
 * queued from onRefresh, which runs from initViews and on every PlayEvent. A triggered page change
 * plays that page's song, and while the swipe hint is shown it also turns the hint off in
 * preferences. Player callbacks update the progress, its maximum and the play/pause state.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.MainControlPagerAdapter;
import app.adapter.MainControlPageHolder;
import app.dialog4.BaseMusicFragment;
import app.dialog4.MusicStateListener;
import app.event.progress.BaseThemeStyle;
import app.player3.MusicUtil;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;
import event.EnabledEvent;
import event.PlayEvent;
import pager.PageChangeListener;

import com.prisario.music.activity.ActivityPlayQueue;
import com.prisario.music.entity.Music;
import com.prisario.music.view.CircleProgressView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.viewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import sound.effect.equalizer.musicplayer.R;

public class QueueControlFragment extends BaseMusicFragment implements View.OnClickListener, PageChangeListener {

    public ImageView playPauseButton;
    public LoopViewPager loopPager;
    public MainControlPagerAdapter queueAdapter;
    public CircleProgressView progressView;

    @Override
    public void onRefresh() {
        // The list task is queued before onCurrentMusicChanged queues the single-music task, so
        // scrolling happens against the refreshed list.
        runOrQueue(new UpdateMusicTask(this, 1));
        onCurrentMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    @Override
    public boolean apply(BaseThemeStyle theme, Object flag, View view) {
        // The "seekBar" flag returns true even when the view is not a CircleProgressView; other
        // flags return false.
        if ("seekBar".equals(flag)) {
            if (view instanceof CircleProgressView) {
                CircleProgressView progressView = (CircleProgressView) view;
                // The background track colour depends on isFlagA, while the progress colour comes
                // from the theme's colour value.
                progressView.setBackgroundColor(theme.isFlagA() ? 0x1a000000 : 0x3dffffff);
                progressView.setProgressColor(theme.getColorValue());
            }
            return true;
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_queue_control;
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Basic controls
        Preferences prefs = Preferences.getInstance();
        // Swiping is on by default when the preference has never been stored.
        boolean swipe = prefs.getBoolean("swipe_change_songs", true);
        playPauseButton = view.findViewById(R.id.main_control_play_pause);
        loopPager = view.findViewById(R.id.main_control_pager);
        queueAdapter = new MainControlPagerAdapter(inflater);
        queueAdapter.attached = swipe;
        // Show either the swipe hint or the song title on each page
        for (Object item : queueAdapter.activeItems) {
            MainControlPageHolder holder = (MainControlPageHolder) item;
            boolean showTip = queueAdapter.isSlidingEnabled();
            TextView titleView = holder.titleView;
            if (showTip) {
                titleView.setText(R.string.sliding_to_swtich);
                continue;
            }
            Music music = holder.music;
            titleView.setText(music != null ? music.title : "unknown");
        }
        loopPager.setAdapter(queueAdapter);
        loopPager.addOnPageChangeListener(this);
        // The pager's swiping follows the same preference already given to the adapter.
        loopPager.setEnabled(swipe);
        playPauseButton.setOnClickListener(this);
        view.findViewById(R.id.main_control_location).setOnClickListener(this);

        // Cache progress view
        progressView = view.findViewById(R.id.progress);
        // progressView must be assigned first, because onCurrentMusicChanged reached from onRefresh uses
        // it.
        onRefresh();
        // Play state is read once here; later changes arrive through onPlayingChanged.
        onPlayingChanged(PlayerManager.getInstance().isPlaying());
    }

    @Override
    public void onPageSelected(int position, boolean fromTrigger) {
        // Only page changes with fromTrigger set react; others neither play a song nor touch the
        // hint.
        if (fromTrigger) {
            if (queueAdapter.showSlidingTip) {
                // The hint is turned off both in preferences and in the adapter, and the titles
                // are rewritten so the pages switch from the hint to song titles at once.
                Preferences.getInstance().putBoolean("preference_sliding_switch", false);
                queueAdapter.showSlidingTip = false;
                for (Object item : queueAdapter.activeItems) {
                    MainControlPageHolder holder = (MainControlPageHolder) item;
                    boolean showTip = queueAdapter.isSlidingEnabled();
                    TextView titleView = holder.titleView;
                    if (showTip) {
                        titleView.setText(R.string.sliding_to_swtich);
                        continue;
                    }
                    Music music = holder.music;
                    titleView.setText(music != null ? music.title : "unknown");
                }
            }
            // The selected page's Music is located in the player's queue by MusicUtil.indexOf, and
            // that index is passed to playListAt with a null first argument.
            ArrayList<Music> queue = PlayerManager.getInstance().getQueue(true);
            Music target = (Music) queueAdapter.musicList.get(position);
            int idx = MusicUtil.indexOf(queue, target);
            PlayerManager.getInstance().playListAt(null, idx, 2);
        }
    }

    @Override
    public void onThemeChanged(BaseThemeStyle theme
    ) {
        super.onThemeChanged(theme);
        queueAdapter.refreshItems();
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onEvent(Object event) {
        // A PlayEvent reruns the full refresh: the list first, then the current song.
        if (event instanceof PlayEvent) {
            onRefresh();
        } else if (event instanceof EnabledEvent) {
            LoopViewPager pager = loopPager;
            // Before initViews the pager is null, and an EnabledEvent is ignored.
            if (pager == null) return;
            boolean enabled = ((EnabledEvent) event).enabled;
            pager.setEnabled(enabled);
            // Pager swiping and the adapter's attached flag are kept equal, then every page title
            // is rewritten.
            queueAdapter.attached = enabled;
            for (Object item : queueAdapter.activeItems) {
                MainControlPageHolder holder = (MainControlPageHolder) item;
                boolean showTip = queueAdapter.isSlidingEnabled();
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks other than the locate button toggle playback only when they come from the
        // play/pause button.
        if (id != R.id.main_control_location) {
            if (id == R.id.main_control_play_pause) {
                PlayerManager.getInstance().togglePlayPause();
            }
            return;
        }

        PlayerManager pm = PlayerManager.getInstance();
        Collection<MusicStateListener> listeners = pm.listeners;
        ActivityPlayQueue activity = null;
        // Find the play queue screen that is currently shown
        if (AppUtils.sizeOf(listeners) != 0) {
            Iterator<MusicStateListener> it = listeners.iterator();
            while (it.hasNext()) {
                MusicStateListener listener = it.next();
                if (!(listener instanceof ActivityPlayQueue))
                    continue;
                if (!((ActivityPlayQueue) listener).paused) {
                    activity = (ActivityPlayQueue) listener;
                    break;
                }
            }
        }
        if (activity != null) {
            // With an empty queue a toast is shown instead of scrolling.
            if (PlayerManager.getInstance().getQueueSize() == 0) {
                AppUtils.showLongToast(activity, R.string.no_music_enqueue);
            } else {
                int position = PlayerManager.getInstance().getQueuePosition();
                // The queue screen's recyclerView is scrolled to the player's current queue
                // position.
                RecyclerLocationView.locate(activity.recyclerView, position, false, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the bar reads the player's progress directly, so it is current without waiting
        // for the next onProgressChanged.
        int progress = PlayerManager.getInstance().player.getProgress();
        onProgressChanged(progress);
    }

    @Override
    public void onProgressChanged(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public void onCurrentMusicChanged(Music currentMusic) {
        // The progress maximum is taken from the music's artistId field.
        progressView.setMax(currentMusic.artistId);
        // An id of -1 also resets progress to 0; otherwise the progress is left for
        // onProgressChanged to update.
        if (currentMusic.id == -1) progressView.setProgress(0);
        // The pager scroll is handed to runOrQueue after the maximum is set, rather than run
        // directly.
        runOrQueue(new UpdateMusicTask(this, 0));
    }
}

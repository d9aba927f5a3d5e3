/*
 * Refreshes one of three screens, selected by mode, when run. Mode 0 moves the drive mode pager to
 * a new current song and rewrites the title and artist of each active page. Mode 1 applies a new
 * theme to a music set list fragment and its adapter. Any other mode applies a theme to a second
 * music set fragment, including its list colors, empty view and recycler divider. target and data
 * hold the objects each mode casts to.
 */
package app.lyric;

import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.entity.Music;

import app.dialog4.BaseMusicFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.fragment.MusicListAdapter;
import app.fragment.MusicSetAdapter;
import app.fragment.MusicSetFragment2;
import app.fragment.MusicSetListFragment;
import app.task.DriveModeViewHolder;
import app.task.MusicPagerController;
import app.task2.NamedTask;
import app.theme.ThemeViewApplier;

import java.util.Iterator;

public final class MusicUpdateTask extends NamedTask {
    public final int mode;
    public final Object target;
    public final Object data;

    /**
     * The mode must match the target. A mode of 1 needs a MusicSetListFragment, and other non-zero
     * values need a MusicSetFragment2. Mode 0 casts target to ActivityDriveMode, which the
     * constructor taking ActivityDriveMode sets.
     */
    public MusicUpdateTask(BaseMusicFragment baseMusicFragment, BaseThemeStyle baseThemeStyle, int i) {
        super("RefreshThemeTask");
        this.mode = i;
        this.target = baseMusicFragment;
        this.data = baseThemeStyle;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MusicPagerController musicPagerController = ((ActivityDriveMode) this.target).pagerAdapter;
                musicPagerController.currentMusic = (Music) this.data;
                // The pager is scrolled before the pages are relabelled. Each holder's text is set
                // from the song that holder already holds, not from data.
                musicPagerController.scrollToCurrent();
                Iterator it = musicPagerController.adapter.activeItems.iterator();
                while (it.hasNext()) {
                    DriveModeViewHolder driveModeViewHolder = (DriveModeViewHolder) it.next();
                    Music music = driveModeViewHolder.music;
                    driveModeViewHolder.music = music;
                    driveModeViewHolder.titleView.setText(music.title);
                    driveModeViewHolder.artistView.setText(music.artist);
                }
                return;
            case 1:
                BaseThemeStyle baseThemeStyle = (BaseThemeStyle) this.data;
                MusicSetListFragment.dispatchThemeChanged((MusicSetListFragment) this.target, baseThemeStyle);
                MusicSetAdapter musicSetAdapter = ((MusicSetListFragment) this.target).adapter;
                // The adapter may not exist yet; the fragment's own theme dispatch above still
                // runs in that case.
                if (musicSetAdapter != null) {
                    musicSetAdapter.theme = baseThemeStyle;
                    musicSetAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                BaseThemeStyle baseThemeStyle2 = (BaseThemeStyle) this.data;
                MusicSetFragment2.callSuperThemeChanged((MusicSetFragment2) this.target, baseThemeStyle2);
                MusicListAdapter musicListAdapter = ((MusicSetFragment2) this.target).adapter;
                if (musicListAdapter != null) {
                    musicListAdapter.theme = baseThemeStyle2;
                    // The list colors are copied from the theme here so the range rebind below
                    // draws every row with them.
                    musicListAdapter.selectedColor = baseThemeStyle2.getColorValue();
                    musicListAdapter.normalColor = baseThemeStyle2.getSizeA();
                    musicListAdapter.subColor = baseThemeStyle2.getSizeAWidth();
                    musicListAdapter.notifyItemRangeChanged(0, musicListAdapter.getItemCount());
                }
                ((MusicSetFragment2) this.target).emptyViewHelper.setCurrentTheme(baseThemeStyle2);
                DataHelper.getInstance().dispatchTagHandler(((MusicSetFragment2) this.target).recyclerView, ThemeViewApplier.TITTLE_BAR, "TAG_RECYCLER_DIVIDER");
                return;
        }
    }

    public MusicUpdateTask(ActivityDriveMode activityDriveMode, Music music) {
        super("updateMusic");
        this.mode = 0;
        this.target = activityDriveMode;
        this.data = music;
    }
}

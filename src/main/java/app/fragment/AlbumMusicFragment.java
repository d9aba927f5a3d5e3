/*
 * Shows one music set as a header (a plain toolbar, or a collapsing cover for set ids -5, -4 and
 * -8) above a child MusicSetFragment2 that holds the list. initViews reads the arguments, picks
 * the header mode, attaches the child and starts loadAsync. prepareData fills the musicSet field
 * in place, and onDataLoaded then refreshes the artwork, the titles and the song-count state.
 * musicSet must be assigned before loadAsync runs, because prepareData works on that field and not
 * on its argument; onEvent renames the same instance.
 */
package app.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import app.dialog3.BaseDialog;
import app.dialog4.BaseMusicFragment;
import app.library.MusicDao;
import app.menu.MusicSortPopup;
import app.task.AppBarAlphaListener;
import app.task.UiTask;
import app.util2.AppUtils;
import app.util3.AppHelper;
import app.event.progress.DataHelper;
import app.video.list.DeferredTask;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;
import event.MusicSetPair;

import sound.effect.equalizer.musicplayer.R;

public class AlbumMusicFragment extends BaseMusicFragment implements Toolbar.OnMenuItemClickListener {
    public CoordinatorLayout coordinatorLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public MaskImageView coverImage;
    public Toolbar toolbar;
    public MusicSet musicSet;
    /**
     * Read from the arguments in initViews and used only to show or hide the menu_appwall item.
     */
    public boolean showAppWall;

    /**
     * The keys "set" and "showAppWall" must match the ones initViews reads back.
     */
    public static AlbumMusicFragment newInstance(MusicSet musicSet, boolean appWall) {
        AlbumMusicFragment fragment = new AlbumMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        bundle.putBoolean("showAppWall", appWall);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onRefresh() {
        loadAsync(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    public final Object prepareData(Object object) {
        // The argument is ignored: the held set is filled in place and returned, so onDataLoaded
        // reads the field rather than its data parameter.
        MusicDao.getInstance().fillMusicSetInfo(musicSet);
        return musicSet;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        MusicSet musicSet = null;
        if (getArguments() != null) {
            musicSet = getArguments().getParcelable("set");
            showAppWall = getArguments().getBoolean("showAppWall");
        }
        // A missing argument bundle or a missing "set" entry falls back to
        // AppUtils.createTracksSet, so musicSet is never null after this line.
        this.musicSet = musicSet == null ? AppUtils.createTracksSet(activity) : musicSet;
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setOnMenuItemClickListener(this);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(new androidx.appcompat.app.ClickAction(this, 21));
        AppUtils.setupToolbar(this.toolbar);
        this.coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        this.collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        // A scrim color of 0 is fully transparent, so nothing is painted over the cover or the
        // status bar as the bar collapses.
        this.collapsingToolbar.setContentScrimColor(0);
        this.collapsingToolbar.setStatusBarScrimColor(0);
        // In right-to-left layouts the collapsed title sits at the end side, otherwise at the
        // start; in both cases it is vertically centered.
        if (app.util.AppUtils.isRtlLayout(this.activity)) {
            this.collapsingToolbar.setCollapsedTitleGravity(GravityCompat.END | Gravity.CENTER_VERTICAL);
        } else {
            this.collapsingToolbar.setCollapsedTitleGravity(GravityCompat.START | Gravity.CENTER_VERTICAL);
        }
        this.coverImage = view.findViewById(R.id.musicset_album);
        ((AppBarLayout) rootView.findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(new AppBarAlphaListener(this.coverImage));
        if (DataHelper.getInstance().getOrCreateProvider().isLightTheme()) {
            ((AppBarLayout) rootView.findViewById(R.id.appbar_layout)).setBackgroundColor(855638016);
        }
        // Sets other than -5, -4 and -8 get a plain toolbar instead of the collapsing cover
        if (this.musicSet.id != -5 && this.musicSet.id != -4 && this.musicSet.id != -8) {
            // In this mode the status bar icons follow the theme, and the collapsing title is
            // turned off so only the toolbar title is shown.
            app.util.AppUtils.setStatusBarLightMode(this.activity.getWindow(), DataHelper.getInstance().getOrCreateProvider().isLightTheme());
            this.collapsingToolbar.setTitleEnabled(false);
            this.toolbar.inflateMenu(R.menu.menu_activity_playlist_music);
            this.toolbar.setTitle(AppUtils.getSetName(this.musicSet));
            DataHelper dataHelper = DataHelper.getInstance();
            // The toolbar is themed under the tag "toolbar"; the cover branch instead tags it
            // "ignore".
            dataHelper.dispatchToHandler(this.toolbar, dataHelper.getOrCreateProvider(), null, "toolbar");
        } else {
            app.util.AppUtils.setStatusBarLightMode(this.activity.getWindow(), false);
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) this.collapsingToolbar.getLayoutParams();
            // The cover height is 60% of the shorter screen side, for example 1080 px gives 648
            // px.
            layoutParams.height = (int) (app.util.AppUtils.getMinScreenSide(this.activity) * 0.6f);
            this.collapsingToolbar.setLayoutParams(layoutParams);
            // Same color value that the app bar uses as its background in the light theme.
            this.coverImage.setMaskColor(855638016);
            // Artwork is requested at once with th_music_middle as the placeholder; onDataLoaded
            // requests it again after the set info is filled.
            com.bumptech.glide.StaticHelpers.loadArtwork(this.coverImage, AppHelper.getAlbumArtUri(this.musicSet), R.drawable.th_music_middle, true);
            this.toolbar.inflateMenu(R.menu.menu_activity_album_music);
            this.toolbar.setTitle(AppUtils.getSetName(this.musicSet));
            this.toolbar.setTag("ignore");
        }
        // Both menus inflated above must contain menu_appwall, because findItem's result is used
        // without a null check.
        this.toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(showAppWall);
        // Runs only after musicSet is assigned, since prepareData reads it.
        loadAsync(null);
        // The child list is attached only while the fragment has a host. commitAllowingStateLoss
        // lets the replace go through even after state was saved.
        if (getHost() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_child_fragment_container, MusicSetFragment2.newInstance(this.musicSet), MusicSetFragment2.class.getName()).commitAllowingStateLoss();
            ((BaseActivity) this.activity).refreshLocation();
        }
    }

    @Override
    public final void onDataLoaded(Object tag, Object data) {
        // The cover is reloaded only in cover mode, the only branch that leaves the collapsing
        // title enabled, and never once the activity is destroyed.
        if (this.collapsingToolbar.isTitleEnabled() && !((BaseActivity) activity).isDestroyed()) {
            com.bumptech.glide.StaticHelpers.loadArtwork(coverImage, AppHelper.getAlbumArtUri(musicSet), R.drawable.th_music_middle, true);
        }
        // Both titles are recomputed from the filled set, so either header mode shows the same
        // text.
        toolbar.setTitle(AppUtils.getSetName(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());
        View coordinatorLayout = this.coordinatorLayout;
        if (coordinatorLayout == null) {
            return;
        }
        // The posted UiTask (code 3) gets whether the set has at least one song and runs later on
        // the UI thread's queue.
        coordinatorLayout.post(new UiTask(3, coordinatorLayout, musicSet.musicCount > 0));
    }

    @Override
    public final void setupShuffleButton(CustomFloatingActionButton fab, RecyclerLocationView locationHelper) {
        // The base setup runs first. DeferredTask code 22 is then posted on the root view so it
        // runs after pending layout; without a root view nothing is posted.
        super.setupShuffleButton(fab, locationHelper);
        View view = rootView;
        if (view != null) {
            view.post(new DeferredTask(this, 22, fab, locationHelper));
        }
    }

    @Override
    public final void onEvent(Object data) {
        if (data instanceof MusicSetPair) {
            MusicSetPair pair = (MusicSetPair) data;
            MusicSet set = pair.oldSet;
            MusicSet newSet = pair.newSet;
            // A match on either the old or the new set counts, so the event applies whichever side
            // equals the shown set.
            if (set.equals(this.musicSet) || newSet.equals(this.musicSet)) {
                MusicSet musicSet = this.musicSet;
                // Only the name is copied; the held instance keeps its id and other fields.
                musicSet.name = newSet.name;
                this.toolbar.setTitle(AppUtils.getSetName(musicSet));
                this.collapsingToolbar.setTitle(this.toolbar.getTitle());
            }
        }
    }

    @Override
    public final void onDestroyView() {
        // All open BaseDialogs are dismissed before the base class tears the view down.
        BaseDialog.dismissAll();
        super.onDestroyView();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int baseMusicId = item.getItemId();
        // menu_more hands the toolbar's own item view to the child MusicSetFragment2 through
        // onHeaderCreated; nothing happens if that view is not laid out or the child is of another
        // type.
        if (baseMusicId == R.id.menu_more) {
            View view = this.toolbar.findViewById(item.getItemId());
            if (view != null) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
                if (fragment instanceof MusicSetFragment2) {
                    ((MusicSetFragment2) fragment).onHeaderCreated(view);
                }
            }
        } else if (baseMusicId == R.id.menu_search) {
            AndroidUtil.start(this.activity, ActivitySearch.class);
        } else if (baseMusicId == R.id.menu_sort) {
            View view = this.toolbar.findViewById(item.getItemId());
            if (view != null) {
                // The sort popup is anchored to the toolbar's item view and gets the shown set.
                new MusicSortPopup((BaseActivity) this.activity, this.musicSet, false).show(view);
            }
        }
        // Every item, including ones not matched above, is reported as handled.
        return true;
    }
}

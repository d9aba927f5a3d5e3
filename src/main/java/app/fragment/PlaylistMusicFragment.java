/*
 * Shows one music set under a collapsing app-bar header, with the track list hosted by a child
 * MusicSetFragment2. initViews reads the set from the "set" argument, wires the header buttons and
 * starts loadAsync. prepareData refreshes the set, and onDataLoaded writes titles, counts and
 * expansion state from it. Scrolling the app bar fades the header content and swaps the collapsed
 * title. Rename events update the title, a matching MusicSetEvent2 closes the activity, and track
 * changes reload two special set ids after a delay.
 */
package app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import app.dialog3.BaseDialog;
import app.dialog4.BaseMusicFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.library.MusicDao;
import app.menu.MusicSortPopup;
import app.player3.LoadTask;
import app.player3.PlayerManager;
import app.ui.dialog.BaseFragment;
import app.util.AppUtils;
import app.util3.AppHelper;
import app.video.list.DeferredTask;
import app.task.UiTask;
import event.MusicSetEvent2;
import event.MusicSetPair;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class PlaylistMusicFragment extends BaseMusicFragment implements Toolbar.OnMenuItemClickListener, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    /**
     * The set being shown. initViews never leaves it null, and prepareData and rename events
     * update it in place.
     */
    public MusicSet musicSet;

    public Toolbar toolbar;
    public ImageView albumImage;
    public CollapsingToolbarLayout collapsingToolbar;
    public TextView nameText;
    public TextView countText;
    public View topContainer;
    public View addIcon;
    public AppBarLayout appBarLayout;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Records whether the header was left expanded, so onDataLoaded collapses it for an empty set
     * and re-expands it only once music returns.
     */
    public boolean headerExpanded = true;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_playlist_music;
    }

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        // Handles two style tags and returns false for anything else. The header ripple is
        // translucent black or white depending on isFlagA, with 22dp corners.
        if ("imageButton2".equals(tag)) {
            view.setBackground(AppUtils.createCircleRipple(0, baseThemeStyle.getSizeAOffset()));
            return true;
        } else if ("headerContainer".equals(tag)) {
            int rippleColor = baseThemeStyle.isFlagA() ? 0x1A000000 : 0x1AFFFFFF;
            view.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(activity, 22), rippleColor, baseThemeStyle.getSizeAOffset()));
            return true;
        }
        return false;
    }

    @Override
    public final Object prepareData(Object extra) {
        MusicDao.getInstance().fillMusicSetInfo(musicSet);
        return musicSet;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // A missing or null "set" argument falls back to the tracks set built by
        // app.util2.AppUtils.
        musicSet = arguments != null ? (MusicSet) arguments.getParcelable("set") : null;
        if (musicSet == null) {
            musicSet = app.util2.AppUtils.createTracksSet(activity);
        }
        AppUtils.matchStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> activity.finish());
        app.util2.AppUtils.setupToolbar(toolbar);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar);
        // Transparent scrims mean no colored overlay is drawn as the toolbar collapses. Both title
        // colors come from the current theme and are reapplied in onThemeChanged.
        collapsingToolbar.setContentScrimColor(Color.TRANSPARENT);
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);
        BaseThemeStyle theme = DataHelper.getInstance().getOrCreateProvider();
        collapsingToolbar.setCollapsedTitleTextColor(theme.getSizeEHeight());
        collapsingToolbar.setExpandedTitleColor(theme.getSizeEHeight());
        albumImage = (ImageView) rootView.findViewById(R.id.musicset_album);
        appBarLayout = (AppBarLayout) this.rootView.findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        topContainer = rootView.findViewById(R.id.top_container);
        nameText = (TextView) rootView.findViewById(R.id.name_tv);
        countText = (TextView) rootView.findViewById(R.id.count_tv);
        addIcon = rootView.findViewById(R.id.add_icon);
        addIcon.setOnClickListener(this);
        // Sets with ids -11 and -2 get no sort button. These ids also reload on every track change
        // (see onCurrentMusicChanged).
        if (musicSet.id != -11 && musicSet.id != -2) {
            View sortIcon = rootView.findViewById(R.id.sort_icon);
            sortIcon.setVisibility(View.VISIBLE);
            sortIcon.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.sort_icon).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.select_all_icon).setOnClickListener(this);
        rootView.findViewById(R.id.play_all).setOnClickListener(this);
        rootView.findViewById(R.id.shuffle_layout).setOnClickListener(this);

        toolbar.inflateMenu(R.menu.menu_activity_album_music);
        // The cover is loaded now with the default icon for this set id, and loaded again in
        // onDataLoaded once the info is filled in.
        int coverIcon = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(musicSet.id, true);
        com.bumptech.glide.StaticHelpers.loadCover(albumImage, AppHelper.getAlbumArtUri(musicSet), coverIcon);
        toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(false);
        toolbar.getMenu().findItem(R.id.menu_sort).setVisible(false);
        // The add button appears only for ids 1 and above; onDataLoaded also hides it when such a
        // set has no music.
        if (musicSet.id >= 1) {
            addIcon.setVisibility(View.VISIBLE);
        } else {
            addIcon.setVisibility(View.GONE);
        }
        // Loading starts before the child list is attached. The child is added only while the
        // fragment has a host, and commitAllowingStateLoss lets the replace go through even after
        // state has been saved.
        loadAsync(null);
        if (getHost() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_child_fragment_container, MusicSetFragment2.newInstance(musicSet), MusicSetFragment2.class.getName()).commitAllowingStateLoss();
            ((BaseActivity) activity).refreshLocation();
        }
    }

    @Override
    public final void onDataLoaded(Object data, Object extra) {
        // The cover reload is skipped when the title is disabled or the activity is already
        // destroyed.
        if (collapsingToolbar.isTitleEnabled() && !((BaseActivity) activity).isDestroyed()) {
            int coverIcon = com.bumptech.glide.AppFunctions.getDefaultCoverIcon(musicSet.id, true);
            com.bumptech.glide.StaticHelpers.loadCover(albumImage, AppHelper.getAlbumArtUri(musicSet), coverIcon);
        }
        // Set id 1 shows its title upper-cased; the collapsing toolbar copies whatever the toolbar
        // shows.
        toolbar.setTitle(musicSet.id == 1 ? app.util2.AppUtils.getSetName(musicSet).toUpperCase() : app.util2.AppUtils.getSetName(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());
        nameText.setText(app.util2.AppUtils.getSetName(musicSet));
        countText.setText(app.util2.AppUtils.formatSongCount(musicSet.musicCount));
        boolean hasMusic = musicSet.musicCount > 0;
        if (coordinatorLayout != null) {
            // Posted to the coordinator, so it runs on a later pass of the UI thread, carrying
            // whether the set has any music.
            coordinatorLayout.post(new UiTask(3, coordinatorLayout, hasMusic));
        }
        // An empty set collapses the header without animation. When music appears after that, the
        // header is expanded once and the flag stops further forced expansions.
        if (musicSet.musicCount == 0) {
            appBarLayout.setExpanded(false, false);
            headerExpanded = false;
        } else {
            if (!headerExpanded) {
                headerExpanded = true;
                appBarLayout.setExpanded(true, false);
            }
        }
        if (musicSet.id >= 1) {
            addIcon.setVisibility(musicSet.musicCount <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void setupShuffleButton(CustomFloatingActionButton shuffleButton, RecyclerLocationView recyclerLocation) {
        super.setupShuffleButton(shuffleButton, recyclerLocation);
        if (rootView != null) {
            // The extra setup runs through a post after the base call, so it follows work already
            // queued on the root view.
            rootView.post(new DeferredTask(this, 24, shuffleButton, recyclerLocation));
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        super.onThemeChanged(theme);
        collapsingToolbar.setCollapsedTitleTextColor(theme.getSizeEHeight());
        collapsingToolbar.setExpandedTitleColor(theme.getSizeEHeight());
    }

    @Override
    public final void onEvent(Object eventData) {
        if (eventData instanceof MusicSetPair) {
            MusicSetPair pair = (MusicSetPair) eventData;
            MusicSet oldSet = pair.oldSet;
            MusicSet newSet = pair.newSet;
            // A rename matches when either the old or the new set equals this one. Only the name
            // is copied over, and the title is rebuilt with the same id-1 upper-casing rule.
            if (oldSet.equals(musicSet) || newSet.equals(musicSet)) {
                musicSet.name = newSet.name;
                toolbar.setTitle(musicSet.id == 1 ? app.util2.AppUtils.getSetName(musicSet).toUpperCase() : app.util2.AppUtils.getSetName(musicSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        } else if (eventData instanceof MusicSetEvent2) {
            MusicSetEvent2 setEvent2 = (MusicSetEvent2) eventData;
            // Closes the whole activity when the event names this set.
            if (setEvent2.musicSet.equals(musicSet)) {
                activity.finish();
            }
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.sort_icon) {
            if (!AppUtils.allowAction()) return;
            new MusicSortPopup((BaseActivity) activity, musicSet, false).show(view);
        } else if (view.getId() == R.id.play_all) {
            // Play and shuffle stop with a toast on an empty set, and skip the allowAction gate
            // the other buttons use.
            if (musicSet.musicCount == 0) {
                AppUtils.showLongToast(activity, R.string.list_is_empty);
                return;
            }
            PlayerManager manager = PlayerManager.getInstance();
            MusicSet set = musicSet;
            // Prefers the list already held by the child fragment's adapter. Without a host, a
            // matching child or an adapter, it falls back to a background LoadTask for the set.
            BaseFragment fragment = getHost() == null ? null : (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
            ArrayList musics = null;
            if (fragment instanceof MusicSetFragment2) {
                MusicListAdapter adapter = ((MusicSetFragment2) fragment).adapter;
                if (adapter != null) {
                    musics = adapter.musics;
                }
            }
            if (musics == null) {
                if (set != null) {
                    com.bumptech.glide.AppFunctions.runOnBackground(new LoadTask(manager, set, 1));
                }
            } else {
                manager.setQueue(musics);
            }
        } else if (view.getId() == R.id.add_icon) {
            if (!AppUtils.allowAction()) return;
            ActivityMusicSelect.start(activity, musicSet);
        } else if (view.getId() == R.id.shuffle_layout) {
            if (musicSet.musicCount == 0) {
                AppUtils.showLongToast(activity, R.string.list_is_empty);
                return;
            }
            // Shuffle work runs in the background through RefreshTask code 1.
            com.bumptech.glide.AppFunctions.runOnBackground(new RefreshTask(this, 1));
        } else if (view.getId() == R.id.select_all_icon) {
            if (!AppUtils.allowAction()) return;
            ActivityEdit.launch(activity, musicSet, null, 0);
        }
    }

    @Override
    public final void onDestroyView() {
        // Dismisses open dialogs before the view goes away.
        BaseDialog.dismissAll();
        super.onDestroyView();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // menu_more is consumed only when its action view exists, and then the child fragment gets
        // onHeaderCreated with the toolbar; if the view is missing it returns false. Search opens
        // ActivitySearch, and every other item is reported as handled.
        if (item.getItemId() == R.id.menu_more) {
            if (!AppUtils.allowAction()) return true;
            View actionView = toolbar.findViewById(item.getItemId());
            if (actionView != null) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
                if (fragment instanceof BaseMusicFragment) {
                    ((BaseMusicFragment) fragment).onHeaderCreated(toolbar);
                }
                return true;
            }
            return false;
        } else if (item.getItemId() == R.id.menu_search) {
            AndroidUtil.start(activity, ActivitySearch.class);
        }
        return true;
    }


    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The fade fraction is the scroll offset over the total range, so offset -150 on a range
        // of 300 gives 0.5 and the header content draws at half opacity. A zero range leaves it at
        // 0. The collapsed title appears only at exactly 1, when fully collapsed, and is blank
        // otherwise.
        int absOffset = Math.abs(verticalOffset);
        float totalScrollRange = (float) appBarLayout.getTotalScrollRange();
        float alpha = 0f;
        if (totalScrollRange > 0f) {
            alpha = Math.abs(absOffset) / totalScrollRange;
        }
        topContainer.setAlpha(1f - alpha);
        if (alpha == 1f) {
            if (app.util2.AppUtils.getSetName(musicSet) != null) {
                collapsingToolbar.setTitle(app.util2.AppUtils.getSetName(musicSet));
            }
        } else {
            collapsingToolbar.setTitle("");
        }
    }

    @Override
    public final void onCurrentMusicChanged(Music music) {
        // Only sets -2 and -11 reload on a track change, after 500 ms through RefreshTask code 0,
        // and only once the coordinator exists.
        if (musicSet.id == -2 || musicSet.id == -11) {
            if (coordinatorLayout != null) {
                coordinatorLayout.postDelayed(new RefreshTask(this, 0), 500L);
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Reruns the same loadAsync call that initViews starts.
        loadAsync(null);
    }

}

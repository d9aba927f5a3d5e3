/*
 * Shows one artist: a collapsing header with artwork and a tab pager whose pages come from
 * TabPagerAdapter. handleIntent reads the MusicSet from the Intent, and initView builds the
 * header, the tabs and the toolbar menu, then calls onRefresh. onRefresh calls startLoad;
 * prepareData fills in the set's details, and onDataLoaded refreshes the artwork, the titles and a
 * posted UiTask that is given whether the set has songs. onEvent applies renames of this set to
 * the titles and to the first tab's fragment. The tab listener and onMenuItemClick handle search,
 * sorting and the item popup.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.util3.AppHelper;
import app.library.MusicDao;
import app.dispatch2.DelegatingTask;
import app.task.AppBarAlphaListener;
import app.task.UiTask;
import event.MusicSetPair;
import app.fragment.MusicSetListFragment;
import app.adapter.TabFragmentAdapter;
import app.menu.MusicSortPopup;
import app.menu.SortMenu;
import app.theme.ThemeViewApplier;
import app.lyric.TabPagerAdapter;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MaskImageView;
import app.menu.ItemMenuPopup;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import sound.effect.equalizer.musicplayer.R;

public class ActivityArtistMusic extends BaseActivity implements TabLayout.OnTabSelectedListener, Toolbar.OnMenuItemClickListener {
    public MaskImageView albumImage;
    public CollapsingToolbarLayout collapsingToolbar;
    public CoordinatorLayout coordinatorLayout;
    public CustomFloatingActionButton floatButton;
    public TabPagerAdapter pagerAdapter;
    public RecyclerLocationView locationView;
    public boolean showAppWall;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public MusicSet musicSet;
    public ViewPager2 viewPager;

    public static void start(Context context, MusicSet musicSet, boolean showBannerAd) {
        Intent intent = new Intent(context, ActivityArtistMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        intent.putExtra("KEY_SHOW_GIFT_WALL", false);
        intent.putExtra("KEY_SHOW_BANNER_AD", showBannerAd);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_artist_music;
    }

    @Override
    public final boolean handleIntent(Bundle bundle) {
        if (getIntent() != null) {
            this.musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
            this.showAppWall = getIntent().getBooleanExtra("KEY_SHOW_GIFT_WALL", false);
        }
        if (this.musicSet == null) {
            return true;
        }
        super.handleIntent(bundle);
        return false;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        app.util2.AppUtils.bindViews(view, R.id.appbar_layout);
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.musicSet.name);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(new androidx.appcompat.app.ClickAction(this, 5));
        this.toolbar.inflateMenu(R.menu.menu_activity_artist_music);
        this.toolbar.setOnMenuItemClickListener(this);
        this.toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(this.showAppWall);
        this.coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        this.collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        // A scrim color of 0 is fully transparent, so the collapsed toolbar and status bar don't
        // get a solid overlay on top of the artwork.
        this.collapsingToolbar.setContentScrimColor(0);
        this.collapsingToolbar.setStatusBarScrimColor(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) this.collapsingToolbar.getLayoutParams();
        // The header height is 60% of the screen's shorter side: a 1080x1920 screen gives 648px,
        // and the value stays the same in portrait and landscape.
        layoutParams.height = (int) (AppUtils.getMinScreenSide(this) * 0.6f);
        this.collapsingToolbar.setLayoutParams(layoutParams);
        this.albumImage = view.findViewById(R.id.musicset_album);
        this.albumImage.setMaskColor(0x33000000);
        com.bumptech.glide.StaticHelpers.loadArtwork(this.albumImage, AppHelper.getAlbumArtUri(this.musicSet), R.drawable.th_music_middle, true);
        // The provider's return value is discarded here; the next statement that uses it calls
        // getOrCreateProvider again.
        DataHelper.getInstance().getOrCreateProvider();
        ((AppBarLayout) view.findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(new AppBarAlphaListener(this.albumImage));
        // When the theme has a background image, the header gets a translucent dark fill instead
        // of staying fully transparent over it.
        if (DataHelper.getInstance().getOrCreateProvider().hasBackgroundImage()) {
            this.collapsingToolbar.setBackgroundColor(0x33000000);
        }
        this.floatButton = view.findViewById(R.id.main_float_button);
        this.floatButton.setShowEnabled(false);
        this.locationView = findViewById(R.id.recyclerview_location);
        this.locationView.setAllowShown(false);
        this.tabLayout = view.findViewById(R.id.tab_layout);
        this.viewPager = view.findViewById(R.id.view_pager);
        this.pagerAdapter = new TabPagerAdapter(this, this, 0);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.pagerAdapter.attachTabs(this.tabLayout, this.viewPager);
        this.tabLayout.addOnTabSelectedListener(this);
        app.util2.AppUtils.adjustTabLayout(this.tabLayout, getResources().getConfiguration());
        // The tab listener fires only when the selection changes, so it is called once by hand for
        // the starting page to set the location view and the menu.
        onTabSelected(this.tabLayout.getTabAt(this.viewPager.getCurrentItem()));
        onRefresh();
        // As in the album screen, the banner is hidden only when the extra is explicitly false.
        if (!getIntent().getBooleanExtra("KEY_SHOW_BANNER_AD", true)) {
            view = findViewById(R.id.main_adv_banner_layout);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final Object prepareData(Object param) {
        MusicDao.getInstance().fillMusicSetInfo(this.musicSet);
        return this.musicSet;
    }

    @Override
    public final void onDataLoaded(Object param, Object data) {
        // The artwork is reloaded only while the activity is alive and the collapsing title is
        // enabled, because the set info may now point to different artwork.
        if (this.collapsingToolbar.isTitleEnabled() && !isDestroyed()) {
            com.bumptech.glide.StaticHelpers.loadArtwork(this.albumImage, AppHelper.getAlbumArtUri(this.musicSet), R.drawable.th_music_middle, true);
        }
        this.toolbar.setTitle(app.util2.AppUtils.getSetName(this.musicSet));
        this.collapsingToolbar.setTitle(this.toolbar.getTitle());
        View view = this.coordinatorLayout;
        // A set with musicCount 0 passes false to the posted UiTask; any positive count passes
        // true.
        boolean hasSongs = this.musicSet.musicCount > 0;
        if (view != null) {
            view.post(new UiTask(3, view, hasSongs));
        }
    }

    @Override
    public final boolean isLightStatusBar(BaseThemeStyle theme) {
        return false;
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        super.onThemeChanged(theme);
        DataHelper.getInstance().dispatchTagHandler(this.tabLayout, ThemeViewApplier.TITTLE_BAR, "TAG_TAB_LAYOUT");
    }

    @Override
    public final void refreshLocation() {
        View view = this.viewPager;
        if (view != null) {
            view.post(new DelegatingTask(this, 11));
        }
    }

    @Override
    public final void onRefresh() {
        startLoad(null);
    }

    @Override
    public final void onEvent(Object event) {
        // A rename counts as this set's when either the old or the new set equals it. Only the
        // name is copied, so the other fields of musicSet stay as they are.
        if ((event instanceof MusicSetPair)) {
            MusicSetPair pair = (MusicSetPair) event;
            MusicSet oldSet = pair.oldSet;
            MusicSet newSet = pair.newSet;
            if (oldSet.equals(this.musicSet) || newSet.equals(this.musicSet)) {
                this.musicSet.name = newSet.name;
                this.toolbar.setTitle(app.util2.AppUtils.getSetName(this.musicSet));
                this.collapsingToolbar.setTitle(this.toolbar.getTitle());
                // The first tab's fragment is found by its adapter tag and updated in place; if
                // that page hasn't been created yet, nothing is updated.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(TabFragmentAdapter.fragmentTag(0));
                if ((fragment instanceof MusicSetListFragment)) {
                    ((MusicSetListFragment) fragment).artist = this.musicSet.name;
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // The tab layout is adjusted again on every configuration change, because it was first
        // adjusted for the configuration seen in initView.
        super.onConfigurationChanged(configuration);
        app.util2.AppUtils.adjustTabLayout(this.tabLayout, configuration);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_search) {
            AndroidUtil.start(this, ActivitySearch.class);
            return true;
        } else if (itemId == R.id.menu_sort) {
            // The popup is anchored to the toolbar's view for this menu item. If that view can't
            // be found, no popup is shown, but the click is still reported as handled.
            View anchor = this.toolbar.findViewById(menuItem.getItemId());
            if (anchor != null) {
                // The first tab gets SortMenu with the value -5; any other tab gets MusicSortPopup
                // for this set.
                if (this.tabLayout.getSelectedTabPosition() == 0) {
                    new SortMenu(this, -5).show(anchor);
                    return true;
                }
                new MusicSortPopup(this, this.musicSet, false).show(anchor);
                return true;
            }
        } else if (itemId == R.id.menu_more) {
            View anchor = this.toolbar.findViewById(menuItem.getItemId());
            if (anchor != null) {
                new ItemMenuPopup(this, this.musicSet).show(anchor);
            }
        }
        // Every path ends by returning true, including for items not listed here.
        return true;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        refreshLocation();
        invalidateOptionsMenu();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}

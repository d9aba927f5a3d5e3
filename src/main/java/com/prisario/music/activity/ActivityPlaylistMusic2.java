/*
 * Shows the songs of one playlist in a screen with a sliding panel, a control fragment and a
 * bottom player fragment. initView registers a SlidingBannerController as a panel listener.
 * getNavigationBarColor reads that controller's alpha, so the bar colour follows the panel. Back
 * presses go to the panel before the activity. A banner area can be hidden through an intent flag.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.StaticHelpers;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import app.util2.AppUtils;
import app.dispatch2.DelegatingTask;
import app.fragment.BottomPlayerFragment;
import app.fragment.MainControlFragment;
import app.fragment.PlaylistMusicFragment;
import app.view.NavigationBarLayout;
import app.panel.SlidingBannerController;
import app.event.progress.BaseThemeStyle;

import sound.effect.equalizer.musicplayer.R;

public class ActivityPlaylistMusic2 extends BaseActivity {
    public CustomFloatingActionButton floatButton;
    public RecyclerLocationView locationView;
    public SlidingUpPanelLayout slidingPanel;
    public SlidingBannerController panelSlideHelper;

    /**
     * Always opens with the gift wall off and the banner shown; callers wanting other values must
     * build their own intent.
     */
    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityPlaylistMusic2.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        intent.putExtra("KEY_SHOW_GIFT_WALL", false);
        intent.putExtra("KEY_SHOW_BANNER_AD", true);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_playlist_music2;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.bindViews(view, R.id.main_fragment_container);
        CustomFloatingActionButton customFloatingActionButton = (CustomFloatingActionButton) view.findViewById(R.id.main_float_button);
        this.floatButton = customFloatingActionButton;
        customFloatingActionButton.setShowEnabled(false);
        RecyclerLocationView recyclerLocationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        this.locationView = recyclerLocationView;
        recyclerLocationView.setAllowShown(false);
        this.locationView.setCollapsedAppBar(true);
        this.slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        SlidingBannerController slidingBannerController = new SlidingBannerController((NavigationBarLayout) view, this.slidingPanel);
        this.panelSlideHelper = slidingBannerController;
        SlidingUpPanelLayout panel = this.slidingPanel;
        // The listener list is changed under a lock on that list, so this add is serialised with
        // any other code that locks it.
        synchronized (panel.listeners) {
            panel.listeners.add(slidingBannerController);
        }
        // Fragments are added only on a first creation; after recreation the fragment manager
        // brings back all three.
        if (savedInstanceState == null) {
            MusicSet musicSet = (MusicSet) getIntent().getParcelableExtra("KEY_MUSIC_SET");
            boolean booleanExtra = getIntent().getBooleanExtra("KEY_SHOW_GIFT_WALL", false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment musicFragment = new PlaylistMusicFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("set", musicSet);
            arguments.putBoolean("showAppWall", booleanExtra);
            musicFragment.setArguments(arguments);
            // One transaction fills three containers, the playlist list, the control fragment and
            // the bottom player, so they are committed together.
            FragmentTransaction bannerTransaction = transaction.replace(R.id.main_fragment_container, musicFragment, PlaylistMusicFragment.class.getSimpleName()).replace(R.id.main_fragment_banner, new MainControlFragment(), MainControlFragment.class.getSimpleName());
            Fragment playerFragment = new BottomPlayerFragment();
            playerFragment.setArguments(new Bundle());
            bannerTransaction.replace(R.id.main_fragment_banner_2, playerFragment, BottomPlayerFragment.class.getSimpleName()).commit();
        }
        // The flag defaults to true, so an intent without it keeps the banner visible; only an
        // explicit false removes the layout, if it exists.
        if (!getIntent().getBooleanExtra("KEY_SHOW_BANNER_AD", true)) {
            View bannerLayout = findViewById(R.id.main_adv_banner_layout);
            if (bannerLayout != null) {
                bannerLayout.setVisibility(8);
            }
        }
    }

    @Override
    public final int getNavigationBarColor(BaseThemeStyle baseThemeStyle) {
        SlidingBannerController slidingBannerController = this.panelSlideHelper;
        return StaticHelpers.overlayColor(slidingBannerController != null ? slidingBannerController.alpha : 0.0f);
    }

    @Override
    public final void refreshLocation() {
        View view = this.rootView;
        if (view != null) {
            view.post(new DelegatingTask(this, 18));
        }
    }

    @Override
    public final void onBackPressed() {
        if (this.slidingPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}

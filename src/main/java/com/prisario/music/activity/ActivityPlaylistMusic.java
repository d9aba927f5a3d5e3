/*
 * Hosts an album-style song list fragment for one music set passed in the intent. It turns off the
 * floating button and the location view, and closes itself when a MusicSetEvent2 for the same set
 * arrives. The fragment is added only on a first creation, because after recreation the fragment
 * manager restores it.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.util2.AppUtils;
import app.dispatch2.DelegatingTask;
import app.fragment.AlbumMusicFragment;

import event.MusicSetEvent2;

import sound.effect.equalizer.musicplayer.R;

public class ActivityPlaylistMusic extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public MusicSet musicSet;
    public CustomFloatingActionButton floatButton;
    public RecyclerLocationView locationView;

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
        refreshLocation();
        // Read the set on every creation so it is also known after the activity is recreated
        this.musicSet = (MusicSet) getIntent().getParcelableExtra("KEY_MUSIC_SET");
        // A saved state means the fragment already exists, and replacing it again would discard
        // its restored state.
        if (savedInstanceState == null) {
            boolean booleanExtra = getIntent().getBooleanExtra("KEY_SHOW_GIFTWALL", false);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, AlbumMusicFragment.newInstance(this.musicSet, booleanExtra), AlbumMusicFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_playlist_music;
    }

    @Override
    public final void refreshLocation() {
        View view = this.rootView;
        if (view != null) {
            view.post(new DelegatingTask(this, 17));
        }
    }

    @Override
    public final void onEvent(Object event) {
        if ((event instanceof MusicSetEvent2) && this.musicSet.equals(((MusicSetEvent2) event).musicSet)) {
            finish();
        }
    }
}

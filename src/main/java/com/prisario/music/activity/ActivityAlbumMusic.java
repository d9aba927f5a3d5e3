/*
 * Opens a screen that lists one album's songs, hosted in a fragment container. Callers use start,
 * which packs the MusicSet and the banner flag into the Intent; initView later reads them back.
 * The floating button and the recycler location view are disabled here. refreshLocation posts a
 * DelegatingTask on the root view.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.dispatch2.DelegatingTask;
import app.fragment.AlbumMusicFragment;
import app.util2.AppUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import sound.effect.equalizer.musicplayer.R;

public class ActivityAlbumMusic extends BaseActivity {
    public CustomFloatingActionButton floatButton;
    public RecyclerLocationView locationView;

    /**
     * The gift-wall extra is always written as false, so the fragment created in initView always
     * gets false for that flag when launched through this method.
     */
    public static void start(Context context, MusicSet musicSet, boolean showBannerAd) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        intent.putExtra("KEY_SHOW_GIFT_WALL", false);
        intent.putExtra("KEY_SHOW_BANNER_AD", showBannerAd);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_album_music;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        AppUtils.bindViews(view, R.id.main_fragment_container);
        this.floatButton = view.findViewById(R.id.main_float_button);
        this.floatButton.setShowEnabled(false);
        this.locationView = findViewById(R.id.recyclerview_location);
        this.locationView.setAllowShown(false);
        this.locationView.setCollapsedAppBar(true);
        refreshLocation();
        // The fragment is added only on a fresh start; after recreation the FragmentManager
        // restores the existing fragment itself, and replacing it again would rebuild the list and
        // lose its state.
        if (bundle == null) {
            MusicSet musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
            boolean booleanExtra = getIntent().getBooleanExtra("KEY_SHOW_GIFT_WALL", false);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, AlbumMusicFragment.newInstance(musicSet, booleanExtra), AlbumMusicFragment.class.getSimpleName()).commit();
        }
        // The default is true, so the banner is hidden only when the extra was explicitly set to
        // false; an Intent without the extra keeps it visible.
        if (!getIntent().getBooleanExtra("KEY_SHOW_BANNER_AD", true)) {
            View findViewById = findViewById(R.id.main_adv_banner_layout);
            if (findViewById != null) {
                findViewById.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void refreshLocation() {
        View view = this.rootView;
        if (view != null) {
            view.post(new DelegatingTask(this, 10));
        }
    }
}

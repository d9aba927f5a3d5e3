/*
 * Hosts the search fragment, adding it only on a first creation, because after recreation the
 * fragment manager restores it.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import sound.effect.equalizer.musicplayer.R;

import app.fragment.SearchFragment;

public class ActivitySearch extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // The state-loss-tolerant commit lets the transaction go through even if the state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new SearchFragment(), SearchFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_search;
    }
}

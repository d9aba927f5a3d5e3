/*
 * Builds the main screen around the drawer layout, the float button and the index view. On first
 * creation only, it puts the drawer fragment and the chosen page in place, handles the launch
 * intent and queues the start-up prompts. Later intents go through the same handler with a
 * different flag. Back closes the drawer, then pops the back stack, and only then hands leaving to
 * the exit ad flow.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.ads.AdManager;
import app.ads2.ExitInterstitialAd;
import app.concurrent.AppHelper;
import app.dispatch2.DelegatingTask;
import app.fragment.LibraryFragment;
import app.fragment.PlaylistFragment;
import app.fragment.SlidingMenuFragment;
import app.lyric.BackStackListener;
import app.prompt.PromptRequest;
import app.util2.AppUtils;
import app.util2.Preferences;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import java.util.LinkedList;

import sound.effect.equalizer.musicplayer.R;

/**
 * The main screen: the side drawer (SlidingMenuFragment) beside the library or playlist page that
 * the drawer last chose. It takes the intents that other apps and shortcuts send, and runs the
 * start-up prompts (theme, notification permission, consent) one after another.
 */
public class MainActivity extends BaseActivity {
    public static int sState;
    public DrawerLayout drawerLayout;
    public CustomFloatingActionButton floatButton;
    public RecyclerLocationView locationView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        drawerLayout = view.findViewById(R.id.main_drawer_layout);
        floatButton = view.findViewById(R.id.main_float_button);
        locationView = view.findViewById(R.id.recyclerview_location);
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));
        // After recreation, the fragment manager restores the fragments. Skipping this block also
        // keeps the launch intent and the prompts from being replayed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_menu_container, new SlidingMenuFragment())
                    .commitAllowingStateLoss();
            refresh();
            // The last argument is false for the intent that created the screen and true for those
            // delivered to a running screen (onNewIntent).
            AppUtils.handleLaunchIntent(this, getIntent(), false);
            // LinkedList keeps insertion order, so AppHelper receives the requests as 1, 0, 2.
            LinkedList<PromptRequest> prompts = new LinkedList<>();
            prompts.add(new PromptRequest(1));
            prompts.add(new PromptRequest(0));
            prompts.add(new PromptRequest(2));
            new AppHelper(this, prompts).processPendingDialogs();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppUtils.handleLaunchIntent(this, intent, true);
    }

    /**
     * Shows the page that the drawer last chose: 0 the library, 1 the playlists.
     */
    public void refresh() {
        // Any stored value other than 1 shows the library. For example, a missing preference
        // (default 0) or 5 gives LibraryFragment, and 1 gives PlaylistFragment.
        if (Preferences.getInstance().getInt("preference_menu_index", 0) == 1) {
            showFragment(new PlaylistFragment());
        } else {
            showFragment(new LibraryFragment());
        }
    }

    public void showFragment(Fragment fragment) {
        // Replace keeps a single page in the container. commitAllowingStateLoss lets the change
        // run after state is saved, but then it may be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    public void updateNavigationState() {
        refreshLocation();
    }

    @Override
    public void refreshLocation() {
        // rootView is null until the layout is set. Posting runs the task from the view's message
        // queue instead of immediately.
        if (rootView != null) {
            rootView.post(new DelegatingTask(this, 21));
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters: an open drawer takes the first Back, then any back-stack entry, then
        // the exit flow.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }
        // Leaving the app goes through the exit flow (rate prompt, exit ad or gift), which then leaves.
        ExitInterstitialAd exitAd = new ExitInterstitialAd(this);
        // super::onBackPressed binds to the parent's Back handling, so the exit flow can finish
        // the screen without re-entering this override.
        exitAd.adLoader = super::onBackPressed;
        AdManager.getInstance().showAd("ADMOB_INTERSTITIAL_EXIT", exitAd);
    }
}

/*
 * Handles fragment back stack changes on the main activity. It refreshes the navigation state
 * first and then sets the drawer lock from the new stack depth.
 */
package app.lyric;

import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.MainActivity;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final MainActivity activity;

    public BackStackListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        MainActivity mainActivity = this.activity;
        mainActivity.updateNavigationState();
        // The drawer can only be opened while no fragment is stacked on top.
        if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // 0 is LOCK_MODE_UNLOCKED; 1 below is LOCK_MODE_LOCKED_CLOSED, which also closes a
            // drawer that is open.
            mainActivity.drawerLayout.setDrawerLockMode(0);
        } else {
            mainActivity.drawerLayout.setDrawerLockMode(1);
        }
    }
}

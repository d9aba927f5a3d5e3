/*
 * Runs one navigation-drawer command for the sliding menu, chosen by the action code. Code 0 shows
 * the library, 2 opens hidden folders, 1 closes the drawer and reposts itself as action 3 after a
 * delay, and any other code shows the playlists.
 */
package app.fragment;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.MainActivity;
import app.util.MultiHolder;
import app.util2.Preferences;

public final class MenuAction implements Runnable {
    public final int action;
    public final SlidingMenuFragment fragment;

    public MenuAction(SlidingMenuFragment listFragment, int action) {
        this.action = action;
        this.fragment = listFragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // The saved menu index guards the switch: if the library is already the chosen
                // page, nothing is stored or rebuilt.
                if (Preferences.getInstance().getInt("preference_menu_index", 0) != 0) {
                    Preferences.getInstance().putInt(0, "preference_menu_index");
                    fragment.setMenuIndex(0);
                    ((MainActivity) fragment.activity).showFragment(new LibraryFragment());
                }
                break;
            case 1:
                ((MainActivity) fragment.activity).drawerLayout.closeDrawer(android.view.Gravity.START);
                // Action 3 falls to the default branch, so the playlist page is shown 430 ms after
                // the drawer starts closing.
                MultiHolder.getInstance().postDelayed(new MenuAction(fragment, 3), 430L);
                break;
            case 2:
                ActivityHiddenFolders.launch(fragment.activity);
                break;
            default:
                if (Preferences.getInstance().getInt("preference_menu_index", 0) != 1) {
                    Preferences.getInstance().putInt(1, "preference_menu_index");
                    fragment.setMenuIndex(1);
                    ((MainActivity) fragment.activity).showFragment(new PlaylistFragment());
                }
                break;
        }
    }
}
